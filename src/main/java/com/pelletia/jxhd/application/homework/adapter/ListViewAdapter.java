/*
 * Fills a homework list with one row per HomeworkPojo, showing course name, content, publisher,
 * class date and release date. Rows are inflated once and then recycled through a ViewHolder
 * stored as the view's tag. The course name picks both the text color and the row icon through two
 * parallel lookups. Each lookup falls back to a default for any name it does not list.
 */
package com.pelletia.jxhd.application.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.homework.pojo.HomeworkPojo;
import com.pelletia.jxhd.util.date.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor's argument, so every count and lookup
	 * uses the list the caller passes.
	 */
	List list = new ArrayList();
	
	Context context;

	public ListViewAdapter(Context context, List list) {
		this.context = context;
		this.list = list;

	}
	/**
	 * Maps a course name to its icon drawable by exact string match; any other name gets
	 * teacherlist_other.
	 */
	private int getIcon(String courseName){
		int drawableResource = R.drawable.teacherlist_other;
		
		if(courseName.equals("化学")){
			drawableResource = R.drawable.teacherlist_chemistry;
		}else if(courseName.equals("历史")){
			drawableResource = R.drawable.teacherlist_history;
		}else if(courseName.equals("美术")){
			drawableResource = R.drawable.teacherlist_finearts;
		}else if(courseName.equals("数学")){
			drawableResource = R.drawable.teacherlist_mathematics;
		}else if(courseName.equals("体育")){
			drawableResource = R.drawable.teacherlist_sports;
		}else if(courseName.equals("物理")){
			drawableResource = R.drawable.teacherlist_physics;
		}else if(courseName.equals("信息技术")){
			drawableResource = R.drawable.teacherlist_information_technology;
		}else if(courseName.equals("英语")){
			drawableResource = R.drawable.teacherlist_english;
		}else if(courseName.equals("音乐")){
			drawableResource = R.drawable.teacherlist_music;
		}else if(courseName.equals("语文")){
			drawableResource = R.drawable.teacherlist_chinese;
		}else if(courseName.equals("地理")){
			drawableResource = R.drawable.teacherlist_geography;
		}else if(courseName.equals("生物")){
			drawableResource = R.drawable.teacherlist_biology;
		}
		return drawableResource;
	}
	/**
	 * Uses the same names as getIcon and returns a hex string that getView passes to
	 * Color.parseColor; for example, a math course gives "#33CD74" and an unlisted one gives
	 * "#9786FF".
	 */
	public String  getColor(String courseName){
		String color = "";
		if(courseName.equals("化学")){
			color = "#7ECEF4";
		}else if(courseName.equals("历史")){
			color = "#18E2C8";
		}else if(courseName.equals("美术")){
			color = "#FCACF4";
		}else if(courseName.equals("数学")){
			color = "#33CD74";
		}else if(courseName.equals("体育")){
			color = "#FFCC00";
		}else if(courseName.equals("物理")){
			color = "#3498DB";
		}else if(courseName.equals("信息技术")){
			color = "#33D3A5";
		}else if(courseName.equals("英语")){
			color = "#FE9B00";
		}else if(courseName.equals("音乐")){
			color = "#8E6BFF";
		}else if(courseName.equals("语文")){
			color = "#EB6877";
		}else if(courseName.equals("地理")){
			color = "#36F5E1";
		}else if(courseName.equals("生物")){
			color = "#0090FF";
		}else{
			color = "#9786FF";
		}
		return color;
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
		// Row ids are just positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and looks up its child views only for new rows; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {

			convertView = LayoutInflater.from (context).inflate(
					R.layout.homeworkquery_item, null);

			holder = new ViewHolder();

			holder.courseName = (TextView) convertView
					.findViewById(R.id.coursename_tv);

			holder.courseContent = (TextView) convertView
					.findViewById(R.id.coursecontent_tv);
		

			holder.publisher = (TextView) convertView
					.findViewById(R.id.publisher_tv);

			holder.classdate = (TextView) convertView
					.findViewById(R.id.classdate_tv);

			holder.releasedate = (TextView) convertView
					.findViewById(R.id.releasedate_tv);
			
			holder.courseIcon = (ImageView) convertView
					.findViewById(R.id.course_ic);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a color because a recycled view keeps its old background; position 0
		// gets light grey, 1 white, 2 grey and so on.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		holder.courseName.setText(((HomeworkPojo) list.get(position)).getKcmc());
		holder.courseName.setTextColor(Color.parseColor(getColor(((HomeworkPojo) list.get(position)).getKcmc())));
		holder.courseContent.setText(((HomeworkPojo) list.get(position)).getZynr());
		holder.publisher.setText(((HomeworkPojo) list.get(position)).getFbr());
		String ClassCate;
		// A date that DateUtils2.format cannot handle leaves the field blank instead of failing
		// the whole row; the release date below is handled the same way.
		try {
			ClassCate = DateUtils2.format(((HomeworkPojo) list.get(position)).getSkrq());
		} catch (Exception e) {
			ClassCate = "";
			e.printStackTrace();
		}
		holder.classdate.setText(ClassCate);
		String releasedate ;
		try {
			releasedate = DateUtils2.format(((HomeworkPojo) list.get(position)).getGxtime());
		} catch (Exception e) {
			releasedate = "";
			e.printStackTrace();
		}
		holder.releasedate.setText(releasedate);
		holder.courseIcon.setBackgroundResource(getIcon(((HomeworkPojo) list.get(position)).getKcmc()));
		return convertView;
	}

	

}
