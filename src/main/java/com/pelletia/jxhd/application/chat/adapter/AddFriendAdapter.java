/*
 * Adapts a list of AddFriendPojo search results to rows showing each name and an add button. The
 * button passes name, userid, cylxfs, cysfz, tjflag and usertype of its row to the
 * OnAddClickListener given at construction. Rows reuse their views through a ViewHolder stored in
 * the view tag.
 */
package com.pelletia.jxhd.application.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.pojo.AddFriendPojo;

import java.util.List;

/**
 * 搜索朋友结果列表：每行显示姓名和“添加”按钮，点击按钮回调 OnAddClickListener
 */
public class AddFriendAdapter extends BaseAdapter {

	/**
	 * 添加按钮点击回调
	 */
	public interface OnAddClickListener {
		/**
		 * The argument order is name, userId, cylxfs, cysfz, flag and userType, filled from xm,
		 * userid, cylxfs, cysfz, tjflag and usertype.
		 */
		void OnAddClick(String name, String userId, String cylxfs, String cysfz, String flag, String userType);
	}

	Context context;
	/**
	 * Untyped, but getView casts every item to AddFriendPojo.
	 */
	List list;
	OnAddClickListener listener;

	public AddFriendAdapter(Context context, List list, OnAddClickListener listener) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered. A recycled row brings its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chat_addfriend_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.chat_addfriend_name);
			holder.btnAdd = (Button) convertView.findViewById(R.id.chat_addfriend_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AddFriendPojo pojo = (AddFriendPojo) list.get(position);
		holder.tvName.setText(pojo.getXm());
		// A fresh listener is set on every bind, so a recycled button always reports the pojo of
		// its current row.
		holder.btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.OnAddClick(pojo.getXm(), pojo.getUserid(), pojo.getCylxfs(),
						pojo.getCysfz(), pojo.getTjflag(), pojo.getUsertype());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		Button btnAdd;
	}
}
