/*
 * Shows reward or punishment summary records as rows in an Android list view, picking one of two
 * row layouts by the flag given to the constructor. getView inflates a row only when no recycled
 * view is passed in, and keeps that row's three text views in a ViewHolder stored as the view's
 * tag. It then sets an alternating background by position and fills the row from the record's
 * getJcmc, getDw and getHjdate values. getCount and getItem read the caller's list directly, and
 * the position serves as the item id.
 */
package com.pelletia.jxhd.application.performance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.performance.pojo.RePuPojo;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	/**
	 * 为true时加载奖励布局，否则加载惩罚布局
	 */
	Boolean flag;

	/**
	 * 上下文
	 */
	Context context;

	/**
	 * 填充到listview中的数据
	 */
	List list = new ArrayList();

	/**
	 * @param context
	 *            上下文
	 * @param list
	 *            需要填充的数据
	 * @param flag
	 *            true为奖励布局，false为惩罚布局
	 */
	public ListViewAdapter(Context context, List list, Boolean flag) {
		this.context = context;
		// The caller's list replaces the empty one built at declaration, and every getter reads it
		// on each call.
		this.list = list;
		this.flag = flag;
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
		// Records carry no key of their own here, so a row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// flag is set only in the constructor, so a recycled row already has the right layout and
		// is not inflated again.
		if (convertView == null) {
			// flag ? 加载奖励布局 : 加载惩罚布局,并使用绑定ViewHolder
			if (flag) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.rewardspunish_listview_rewards_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.rewardspunish_listview_punish_item, null);
			}
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.danwei = (TextView) convertView.findViewById(R.id.danwei);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			// The holder is kept as the tag so that later calls with this recycled view can skip
			// the findViewById lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 偶数行设成白色，奇数行设成大灰色
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		// 填充数据
		vh.name.setText(((RePuPojo) list.get(position)).getJcmc());
		vh.danwei.setText(((RePuPojo) list.get(position)).getDw());
		vh.date.setText(((RePuPojo) list.get(position)).getHjdate());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView danwei;
		TextView date;
	}
}
