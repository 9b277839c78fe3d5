/*
 * Lists CoursePojo rows as timetable lines. getView inflates curriculum_item once per recycled row
 * and caches the period cell and seven day cells in a CurriculumViewHolder. It compares each row's
 * sxw with the previous row's to decide whether to show the section label.
 */
package com.pelletia.jxhd.application.curriculum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.curriculum.pojo.CoursePojo;

import java.util.List;

/**
 * 课表的行: 第一列是节次(上午/下午/晚上换段时在节次前标出),后七列是周一到周日的课程名.
 */
public class CurriculumAdapter extends BaseAdapter {

	private Context context;
	private List<CoursePojo> list;

	public CurriculumAdapter(Context context, List<CoursePojo> list) {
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
		CurriculumViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but without attaching applies the list's layout params to
			// the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.curriculum_item, parent, false);
			holder = new CurriculumViewHolder();
			holder.jc = (TextView) convertView.findViewById(R.id.curriculum_jc);
			holder.days = new TextView[] {
					(TextView) convertView.findViewById(R.id.curriculum_z1),
					(TextView) convertView.findViewById(R.id.curriculum_z2),
					(TextView) convertView.findViewById(R.id.curriculum_z3),
					(TextView) convertView.findViewById(R.id.curriculum_z4),
					(TextView) convertView.findViewById(R.id.curriculum_z5),
					(TextView) convertView.findViewById(R.id.curriculum_z6),
					(TextView) convertView.findViewById(R.id.curriculum_z7) };
			convertView.setTag(holder);
		} else {
			holder = (CurriculumViewHolder) convertView.getTag();
		}

		// Example: sxw values 上午, 上午, 下午 print the label on rows 0 and 2 only, so row 1 shows just
		// its jc. getSxw is never null for rows from analyJson, which defaults missing fields to
		// an empty string.
		CoursePojo course = list.get(position);
		// 上午/下午/晚上只在该段的第一行标出
		if (position == 0 || !course.getSxw().equals(list.get(position - 1).getSxw())) {
			holder.jc.setText(course.getSxw() + "\n" + course.getJc());
		} else {
			holder.jc.setText(course.getJc());
		}
		// days[0] to days[6] take z1kcmc through z7kcmc in order.
		holder.days[0].setText(course.getZ1kcmc());
		holder.days[1].setText(course.getZ2kcmc());
		holder.days[2].setText(course.getZ3kcmc());
		holder.days[3].setText(course.getZ4kcmc());
		holder.days[4].setText(course.getZ5kcmc());
		holder.days[5].setText(course.getZ6kcmc());
		holder.days[6].setText(course.getZ7kcmc());
		return convertView;
	}
}
