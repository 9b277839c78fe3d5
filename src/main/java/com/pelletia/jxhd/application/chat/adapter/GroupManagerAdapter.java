/*
 * Shows each FriendGroupPojo as a row with its name and a delete icon. Tapping the icon calls
 * OnDeleteClickListener with the icon view and the row position. The caller can read the group
 * back through getItem with that position. Rows keep their views in a ViewHolder stored in the
 * tag.
 */
package com.pelletia.jxhd.application.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;

import java.util.List;

/**
 * 分组管理列表：每行显示分组名称和删除图标，点击图标回调 OnDeleteClickListener（传入图标和行号）
 */
public class GroupManagerAdapter extends BaseAdapter {

	/**
	 * 删除图标点击回调，view 为被点击的图标，用于定位弹出窗口
	 */
	public interface OnDeleteClickListener {
		/**
		 * postion is the row index at bind time, matching getItem's index.
		 */
		void onDelete(View view, int postion);
	}

	Context context;
	/**
	 * Untyped, but getView casts every item to FriendGroupPojo.
	 */
	List list;
	OnDeleteClickListener listener;

	public GroupManagerAdapter(Context context, List list, OnDeleteClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click callback can report it. The listener is replaced on every
	 * bind, so a recycled icon reports its current row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chat_groupmanager_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.chat_group_name);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.chat_group_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(((FriendGroupPojo) list.get(position)).getFzmc());
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the tapped icon itself, not the whole row.
				listener.onDelete(v, position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivDelete;
	}
}
