/*
 * Turns a LinkedList of LeavePojo records into list rows showing the request time, leave type and
 * approval state. getView reuses a recycled row through the holder stored in its tag, inflating a
 * new leave_fragment_item only when none is given, and colours the state label to match the text
 * getSpzts picks.
 */
package com.pelletia.jxhd.application.leavemanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeavePojo;
import com.pelletia.jxhd.util.date.DateUtils2;

import java.util.LinkedList;

public class LeaveAdapter extends BaseAdapter {
	private LinkedList list;
	private Context context;

	public LeaveAdapter(Context context, LinkedList list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * "0" maps to no_accept, "1" to yes_accept, and any other value, null included, to
	 * refuse_accept.
	 */
	private String getSpzts(String spzts) {
		if ("0".equals(spzts)) {
			return context.getResources().getString(R.string.no_accept);
		} else if ("1".equals(spzts)) {
			return context.getResources().getString(R.string.yes_accept);
		} else {
			return context.getResources().getString(R.string.refuse_accept);
		}
	}

	/**
	 * Only "1" is affair leave; every other code, null included, shows as sick leave.
	 */
	private String getType(String type) {
		if ("1".equals(type)) {
			return context.getResources().getString(R.string.leave_add_msg_affair_leave);
		} else {
			return context.getResources().getString(R.string.leave_add_msg_Sick_leave);
		}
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
		LeaveAdapterViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.leave_fragment_item, null);
			vh = new LeaveAdapterViewHolder(this);
			vh.leaveTime = (TextView) convertView.findViewById(R.id.leave_time);
			vh.leaveType = (TextView) convertView.findViewById(R.id.leave_type);
			vh.leaveSate = (TextView) convertView
					.findViewById(R.id.leave_state);
			convertView.setTag(vh);
		} else {
			vh = (LeaveAdapterViewHolder) convertView.getTag();
		}
		// The list must hold only LeavePojo, or this cast throws.
		LeavePojo pojo = (LeavePojo) list.get(position);

		// Request time is stored in seconds; appending "000" makes milliseconds, e.g. "1500000000"
		// becomes "1500000000000".
		String timeStr = DateUtils2.formatTime(pojo.getQjsj() + "000");
		String typeStr = pojo.getQjlx();
		String spzts = pojo.getSpzt();
		// Same state codes as getSpzts: "0" green, "1" red, anything else gray.
		if ("0".equals(spzts)) {
			vh.leaveSate.setBackgroundResource(R.drawable.btn_green_bg_normal);
		} else if ("1".equals(spzts)) {
			vh.leaveSate.setBackgroundResource(R.drawable.btn_red_bg_normal);

		} else {
			vh.leaveSate.setBackgroundResource(R.drawable.btn_gray_bg_normal);
		}
		vh.leaveTime.setText(timeStr);
		vh.leaveType.setText(getType(typeStr));
		vh.leaveSate.setText(getSpzts(spzts));

		return convertView;
	}

}
