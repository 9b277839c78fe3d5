/*
 * Binds a LinkedList of NoticePojo items to list rows. Each new row inflates the given layout once
 * and caches its four TextViews in a NoticeViewHolder stored as the view's tag, and recycled rows
 * reuse that holder. getView shades rows alternately by position and greys the title when the
 * item's status is "1". The same list reference goes to the ArrayAdapter parent and into
 * noticeList, and getCount and getView read noticeList directly.
 */
package com.pelletia.jxhd.application.schoolnotice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.schoolnotice.pojo.NoticePojo;

import java.util.LinkedList;

public class NoticeQueryListViewAdapter extends ArrayAdapter {
	private LinkedList noticeList;
	private LayoutInflater mInflater;

	/**
	 * Layout id inflated for every row created here, so it must contain the four text view ids
	 * looked up below.
	 */
	int resource;

	public NoticeQueryListViewAdapter(Context context, int resource,
			LinkedList noticeList) {
		super(context, resource, noticeList);

		mInflater = LayoutInflater.from(context);

		this.noticeList = noticeList;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		// Counts noticeList itself, so adding to or removing from that list changes the row count
		// once the view refreshes.
		return noticeList.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/**
	 * 设置ListViewItem的颜色交错
	 * 
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		NoticeViewHolder holder = null;

		if (null == v) {
			v = mInflater.inflate(resource, null);

			holder = new NoticeViewHolder(this);

			holder.publisherName = (TextView) v
					.findViewById(R.id.publisher_name);
			holder.publisherDate = (TextView) v
					.findViewById(R.id.publisher_date);
			holder.noticeTitle = (TextView) v.findViewById(R.id.notice_title);
			holder.noticeContent = (TextView) v
					.findViewById(R.id.notice_content);

			// Storing the holder as the tag lets the else branch skip findViewById. That branch
			// assumes any recycled view reaching it was built here with this tag.
			v.setTag(holder);
		} else {
			holder = (NoticeViewHolder) v.getTag();
		}

		// Odd positions are white and even ones light grey, so position 0 is grey and 1 is white.
		// Both branches set a colour because a recycled view keeps whatever colour it had before.
		if (position % 2 == 1) {
			v.setBackgroundColor(Color.WHITE);
		} else {
			v.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}

		// The cast requires every element of the list to be a NoticePojo.
		NoticePojo np = (NoticePojo) noticeList.get(position);

		holder.publisherName.setText(np.getIssuer());
		holder.publisherDate.setText(np.getReleaseTime());
		holder.noticeTitle.setText(np.getTitle());
		holder.noticeContent.setText(np.getSubheading());
		
		// Status "1" greys the title. Any other value, including the empty default, makes it
		// black. Both branches are needed so a recycled row does not keep the previous item's
		// colour.
		if(np.getStatus().equals("1")) {
			holder.noticeTitle.setTextColor(Color.parseColor("#969696"));
		} else {
			holder.noticeTitle.setTextColor(Color.parseColor("#000000"));
		}

		return v;
	}

}
