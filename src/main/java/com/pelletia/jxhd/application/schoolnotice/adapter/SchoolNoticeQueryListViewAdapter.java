/*
 * Feeds an expandable list. Group holds one header text per position, and childs holds, at the
 * same index, a LinkedList of SchoolNoticePojo items for that group. The two lists must stay the
 * same length and aligned by index: getGroupCount uses group's size, while getChildrenCount,
 * getChild and getChildView index childs with that same group position. Header and child rows
 * inflate fixed layouts and cache their views in holder objects tagged onto each view, reusing
 * them when a recycled view comes back.
 */
package com.pelletia.jxhd.application.schoolnotice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.schoolnotice.pojo.SchoolNoticePojo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SchoolNoticeQueryListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced by the constructor's argument, and each element must be a LinkedList.
	 */
	List childs = new ArrayList();
	Context context;
	private List group = new ArrayList();

	public SchoolNoticeQueryListViewAdapter(Context context, List childs,
			List group) {
		super();
		this.context = context;
		this.childs = childs;
		this.group = group;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((LinkedList)childs.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position within the group, so children of different groups share ids. This
		// matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		SchoolNoticeViewHolder holder;
		if (convertView == null) {   
			convertView = View.inflate(context, R.layout.schoolnoticequery_item,
					null);   
			
			holder = new SchoolNoticeViewHolder(this);
			
			holder.noticeFlag = (ImageView)convertView.findViewById(R.id.img);
			holder.noticeTitle = (TextView)convertView.findViewById(R.id.title);
			holder.publisherDate = (TextView)convertView.findViewById(R.id.date);
			
			convertView.setTag(holder);
		} else {
			holder = (SchoolNoticeViewHolder) convertView.getTag();
		}

		// Each line looks up the same element again through childs and group position. Every
		// element must be a SchoolNoticePojo or the cast fails.
		holder.noticeTitle.setText(((SchoolNoticePojo)((LinkedList) childs.get(groupPosition)).get(childPosition)).getTitle());
		holder.publisherDate.setText(((SchoolNoticePojo)((LinkedList) childs.get(groupPosition)).get(childPosition)).getReleaseTime());
		
		String noticeflag = ((SchoolNoticePojo)((LinkedList) childs.get(groupPosition)).get(childPosition)).getNoticeflag();
		// Only "1", "2" and "3" get their own icons. The empty default, or a value such as "5",
		// falls through to the last icon.
		if(noticeflag.equals("1")) //1校园
			holder.noticeFlag.setBackgroundResource(R.drawable.schoolnotice_xiao);
		else if(noticeflag.equals("2")) //2年级
			holder.noticeFlag.setBackgroundResource(R.drawable.schoolnotice_nianji);
		else if(noticeflag.equals("3")) //3班级
			holder.noticeFlag.setBackgroundResource(R.drawable.schoolnotice_ban);
		else //4其他
			holder.noticeFlag.setBackgroundResource(R.drawable.schoolnotice_qi);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((LinkedList)childs.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		SchoolNoticeGroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.schoolnoticequery_group, null);
			
			holder = new SchoolNoticeGroupHolder(this);
			
			holder.txt = (TextView) convertView.findViewById(R.id.txt);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
		} else {
			holder = (SchoolNoticeGroupHolder) convertView.getTag();
		}

		// Every element of group must be a CharSequence such as a String, or this cast fails.
		holder.txt.setText((CharSequence) group.get(groupPosition));
		
		// A collapsed group shows the right arrow and an expanded one the down arrow. Both
		// branches are set because a recycled header keeps its previous arrow.
		if (!isExpanded) {
			holder.img.setBackgroundResource(R.drawable.right_arrow);
		} else {
			holder.img.setBackgroundResource(R.drawable.down_arrow);
		}
		
		return convertView;
	}

	// The ids are positions, so they are not stable.
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets clicks on every child row reach the list's child click handling.
		return true;
	}

}
