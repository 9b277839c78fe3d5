/*
 * Binds a list of strings to rows inflated from personalcenter_item, one label per row. The row's
 * TextView itself is kept as the view tag, so recycled rows skip findViewById.
 */
package com.pelletia.jxhd.application.personalcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;

import java.util.List;

/**
 * 个人中心菜单列表的适配器,每行一段文字加一个右箭头.
 */
public class PersonalCenterAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public PersonalCenterAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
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
		TextView itemText;
		if (convertView == null) {
			// Passing parent with false applies the list's layout parameters to the row without
			// attaching it; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.personalcenter_item, parent, false);
			itemText = (TextView) convertView.findViewById(R.id.personalcenter_item_text);
			convertView.setTag(itemText);
		} else {
			itemText = (TextView) convertView.getTag();
		}
		itemText.setText(list.get(position));
		return convertView;
	}
}
