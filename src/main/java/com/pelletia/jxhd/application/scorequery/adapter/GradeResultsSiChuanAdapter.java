/*
 * Lists GradeQueryPojo entries with start date, name and type but no end date, and opens
 * ScoreDetailSiChuanActivity when a row's grade_list_linearlayout is tapped. The shown child is
 * chosen by pageIndex from the session's child list. That child's student id card and the exam id
 * go to the detail screen, but unlike GradeResultsAdapter, pageIndex itself is not passed on. The
 * one-argument constructor leaves the list unset, so setList must come before the adapter is used.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.scorequery.Pojo.GradeQueryPojo;
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailSiChuanActivity;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.List;

public class GradeResultsSiChuanAdapter extends BaseAdapter {
	private List list;
	Context context;
	/**
	 * Index into the session's child list; it must be within that list's bounds or getView throws
	 * when it looks up the child.
	 */
	private int pageIndex = 0;

	public GradeResultsSiChuanAdapter(Context context) {
		super();
		this.context = context;
	}

	public GradeResultsSiChuanAdapter(List list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		GradeResultsSiChuanAdapterViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Uses its own layout, grade_result_item_sichuan, which the holder reads with the same
			// ids minus the end date view.
			convertView = inflater.inflate(R.layout.grade_result_item_sichuan, null);
			holder = new GradeResultsSiChuanAdapterViewHolder(this);
			holder.gradeStartDateTextView = (TextView) convertView.findViewById(R.id.grade_startdate_textview);
			holder.gradeNameTextView = (TextView) convertView.findViewById(R.id.grade_name_textview);
			holder.gradeCategoryTextView = (TextView) convertView.findViewById(R.id.grade_category_textview);
			holder.gradeListLinearLayout = (LinearLayout) convertView.findViewById(R.id.grade_list_linearlayout);
			convertView.setTag(holder);
		} else {
			holder = (GradeResultsSiChuanAdapterViewHolder) convertView.getTag();
		}

		// Even rows are white and odd rows #EEEEEE; the colour is set on every call since recycled
		// rows keep their old one.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}

		final GradeQueryPojo pojo = (GradeQueryPojo) list.get(position);
		holder.gradeStartDateTextView.setText(pojo.getKsrqks());
		holder.gradeNameTextView.setText(pojo.getKsmc());
		holder.gradeCategoryTextView.setText(pojo.getKslx());

		com.pelletia.jxhd.application.common.pojo.UserListPojo info = UserSessionStore.getInstance(context.getApplicationContext());
		// Both user and pojo are final locals captured by the listener, so a tap opens the exam
		// and child this row was last bound to.
		final UserInfo user = info.getChildList().get(pageIndex);

		holder.gradeListLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("xssfz", user.getStudentIdCard());
				// The numeric id is sent as text, so 42 becomes "42".
				bundle.putString("xx_nj_ks_id", String.valueOf(pojo.getId()));
				intent.putExtras(bundle);
				intent.setClass(context, ScoreDetailSiChuanActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
