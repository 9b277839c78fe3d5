/*
 * Feeds the parsed teacher entries into a ListView, one row per entry with the course name,
 * teacher name and a course icon. getView recycles row views through a ViewHolder stored in the
 * row's tag. It picks the icon by matching the course name against a fixed set of names.
 */
package com.pelletia.jxhd.application.teacherinfo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.teacherinfo.Pojo.TeacherListPojo;

import java.util.List;

/**
 * 自定义适配器用于填充任课教师列表的view
 */
public class TeacherAdapter extends BaseAdapter {
	private List list;
	private Context context; 
	
	public TeacherAdapter(List list, Context context){
		// The list is kept by reference, so changes to it appear after notifyDataSetChanged; it
		// must hold only TeacherListPojo items, as getView casts each one.
		this.list = list;
		this.context = context;
	}
	
	private int getIcon(String courseName){
		// Matching is exact and case-sensitive; a name not listed, or one with extra spaces, gets
		// the generic icon.
		return courseName.equals("化学") ? R.drawable.teacherlist_chemistry :
			courseName.equals("历史") ? R.drawable.teacherlist_history:
			courseName.equals("美术") ? R.drawable.teacherlist_finearts : 
			courseName.equals("数学") ? R.drawable.teacherlist_mathematics:
			courseName.equals("体育") ? R.drawable.teacherlist_sports:
			courseName.equals("物理") ? R.drawable.teacherlist_physics:
			courseName.equals("信息技术") ? R.drawable.teacherlist_information_technology:
			courseName.equals("英语") ? R.drawable.teacherlist_english:
			courseName.equals("音乐") ? R.drawable.teacherlist_music:
			courseName.equals("语文") ? R.drawable.teacherlist_chinese:
			courseName.equals("地理") ? R.drawable.teacherlist_geography:
			courseName.equals("生物") ? R.drawable.teacherlist_biology:
			R.drawable.teacherlist_other;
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
		// The id is just the position, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.teacher_querry_item, null);
			viewHolder = new ViewHolder(this);

			viewHolder.teacherList = (ListView) convertView
					.findViewById(R.id.teacher_querry_listview);
			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.course_name);
			viewHolder.teacherName = (TextView) convertView
					.findViewById(R.id.course_teacher_name);
			viewHolder.courseIcon = (ImageView) convertView
					.findViewById(R.id.course_icon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The background is set on every call because a recycled row keeps its previous colour;
		// odd rows are white and even rows grey, so row 0 is grey and row 1 white.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}

		TeacherListPojo teacherListPojo = (TeacherListPojo) list.get(position);
		viewHolder.courseName.setText(teacherListPojo.getKcmc());
		viewHolder.teacherName.setText(teacherListPojo.getJsmc());
		viewHolder.courseIcon.setBackgroundResource(
				getIcon(teacherListPojo.getKcmc()));

		return convertView;
	}
}
