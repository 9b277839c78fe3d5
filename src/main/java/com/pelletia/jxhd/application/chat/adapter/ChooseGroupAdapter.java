/*
 * Shows one text row per FriendGroupPojo, holding the group name. The list's own item-click
 * listener handles selection by position. getItem returns the pojo itself, so the caller can read
 * its fzid and fzmc.
 */
package com.pelletia.jxhd.application.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.pojo.FriendGroupPojo;

import java.util.List;

/**
 * 选择好友分组列表：每行显示分组名称，点击由列表的 OnItemClickListener 处理
 */
public class ChooseGroupAdapter extends BaseAdapter {

	Context context;
	/**
	 * Untyped, but getView casts every item to FriendGroupPojo.
	 */
	List list;

	public ChooseGroupAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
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
		// Reuses the offered view and only resets its text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chat_choosegroup_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.chat_group_name);
		tvName.setText(((FriendGroupPojo) list.get(position)).getFzmc());
		return convertView;
	}
}
