/*
 * Turns notice rows held as untyped Maps into list items, reusing row views through a ViewHolder
 * stored as the tag. Each map must hold String values for title, content and time, because they
 * are cast before being set.
 */
package com.pelletia.jxhd.application.mainMenu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统通知列表（MessageFragment）：标题、内容、时间，未读时显示红点<br>
 * 每行的Map：title、content、time，isUpdate为true表示已读。
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Typed as MainActivity, so only that activity can build this adapter; it is used as the
	 * context for inflation.
	 */
	private MainActivity context;

	private List list = new ArrayList();

	public MessageAdapter(MainActivity context, List list) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_item_time);
			holder.unread = convertView.findViewById(R.id.message_item_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The red dot hides only when isUpdate is the Boolean TRUE; a String "true" or a missing
		// key leaves it showing.
		Map map = (Map) list.get(position);
		holder.title.setText((String) map.get("title"));
		holder.content.setText((String) map.get("content"));
		holder.time.setText((String) map.get("time"));
		// 未读显示红点
		if (Boolean.TRUE.equals(map.get("isUpdate"))) {
			holder.unread.setVisibility(View.GONE);
		} else {
			holder.unread.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		View unread;
	}
}
