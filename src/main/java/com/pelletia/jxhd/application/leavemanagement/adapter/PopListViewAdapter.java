/*
 * Lists the name of each UserInfo in the given list, one popwindow_item row apiece, reusing
 * recycled rows through a holder kept in the view's tag.
 */
package com.pelletia.jxhd.application.leavemanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.List;

public class PopListViewAdapter extends BaseAdapter {
	private List list;
	private Context context;

	public PopListViewAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the stored list's size on each call, so changes to the passed list show once the
		// adapter is notified.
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
		PopListViewAdapterViewHolder vh;
		// A new row is inflated only when no recycled view is passed; otherwise its holder is
		// taken from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popwindow_item, null);

			vh = new PopListViewAdapterViewHolder(this);
			vh.name = (TextView) convertView.findViewById(R.id.stu_info);

			convertView.setTag(vh);
		} else {
			vh = (PopListViewAdapterViewHolder) convertView.getTag();
		}
		// The list must hold only UserInfo, or these casts throw.
		String name = ((UserInfo) list.get(position)).getName();
		String id = ((UserInfo) list.get(position)).getId();
		String pinyin = ((UserInfo) list.get(position)).getPinyin();
		// The name only: login fills no child id or pinyin.
		vh.name.setText(name);
		return convertView;
	}

}
