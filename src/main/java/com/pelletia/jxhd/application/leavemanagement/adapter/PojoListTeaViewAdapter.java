/*
 * Shows teacher names from TeacherInfoPojo records and narrows them by typed text. teacherList
 * keeps the full list and tmpList the rows shown; both start as the same list. The filter scans
 * teacherList on a worker thread, builds a new list of matches, and publishResults swaps it into
 * tmpList, which getCount, getItem, getView and getTmpList all read.
 */
package com.pelletia.jxhd.application.leavemanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.leavemanagement.pojo.TeacherInfoPojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PojoListTeaViewAdapter extends BaseAdapter implements Filterable {
	/**
	 * Rows currently shown; positions from getView or getItem index into this list, not
	 * teacherList.
	 */
	List tmpList;
	List teacherList;
	private Context context;

	public PojoListTeaViewAdapter(Context context, List teacherList) {
		this.context = context;
		this.teacherList = teacherList;
		this.tmpList = teacherList;
	}

	@Override
	public int getCount() {
		return tmpList.size();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			protected FilterResults performFiltering(CharSequence prefix) {
				// Matching is by substring anywhere, not by prefix, since indexOf is used; an
				// empty text matches every teacher because indexOf("") is 0, which restores the
				// full list.
				final String upperPrefix = prefix.toString().toUpperCase(
						Locale.CHINA);
				FilterResults results = new FilterResults();
				final ArrayList nlist = new ArrayList();
				if (teacherList != null && teacherList.size() > 0) {
					for (Iterator iterator = teacherList.iterator(); iterator
							.hasNext();) {
						TeacherInfoPojo pojo = (TeacherInfoPojo) iterator
								.next();
						// The else-if chain adds a teacher once even when pinyin, PY and name all
						// match.
						if (pojo.getPinyin().indexOf(upperPrefix) > -1) {
							nlist.add(pojo);
						} else if (pojo.getPY().indexOf(upperPrefix) > -1) {
							nlist.add(pojo);
						} else if (pojo.getJzgmc().indexOf(upperPrefix) > -1) {
							nlist.add(pojo);
						}
					}
				}
				results.values = nlist;
				results.count = nlist.size();
				return results;
			}

			protected void publishResults(CharSequence prefix,
					FilterResults results) {
				tmpList = (List) results.values;
				// Zero matches invalidates the list instead of notifying a change, though tmpList
				// is still set to the empty result.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	@Override
	public Object getItem(int position) {
		return tmpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PojoListTeaViewAdapterViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popwindow_item, null);

			vh = new PojoListTeaViewAdapterViewHolder(this);
			vh.name = (TextView) convertView.findViewById(R.id.stu_info);

			convertView.setTag(vh);
		} else {
			vh = (PojoListTeaViewAdapterViewHolder) convertView.getTag();
		}

		String name = ((TeacherInfoPojo) tmpList.get(position)).getJzgmc();
		vh.name.setText(name);

		return convertView;
	}

	public List getTmpList() {
		return tmpList;
	}

}
