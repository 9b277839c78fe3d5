/*
 * Lists GradeQueryPojo entries with start date, end date, name and type, and opens
 * ScoreDetailActivity when a row's grade_list_linearlayout is tapped. The child whose results are
 * shown comes from the session: pageIndex selects an entry in UserSessionStore's child list. That
 * child's student id card and the exam id are passed to the detail screen together with pageIndex.
 * The one-argument constructor leaves the list unset, so setList must be called before rows are
 * drawn.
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
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailActivity;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.List;

public class GradeResultsAdapter extends BaseAdapter {
	private List list;
	/**
	 * Index into the session's child list; it must be below that list's size or the lookup in
	 * getView throws.
	 */
	int pageIndex = 0;
	Context context;

	public GradeResultsAdapter(Context context) {
		super();
		this.context = context;
	}

	public GradeResultsAdapter(List list, Context context) {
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
		GradeResultsAdapterViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.grade_result_item, null);
			holder = new GradeResultsAdapterViewHolder(this);
			holder.gradeStartDateTextView = (TextView) convertView.findViewById(R.id.grade_startdate_textview);
			holder.gradeEndDateTextView = (TextView) convertView.findViewById(R.id.grade_enddate_textview);
			holder.gradeNameTextView = (TextView) convertView.findViewById(R.id.grade_name_textview);
			holder.gradeCategoryTextView = (TextView) convertView.findViewById(R.id.grade_category_textview);
			holder.gradeListLinearLayout = (LinearLayout) convertView.findViewById(R.id.grade_list_linearlayout);
			convertView.setTag(holder);
		} else {
			holder = (GradeResultsAdapterViewHolder) convertView.getTag();
		}

		
		// Even rows are white and odd rows #EEEEEE, the reverse of the detail adapters; (position
		// & 1) equals position % 2 for the non-negative positions a list passes.
		if ((position & 1) == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		final GradeQueryPojo pojo = (GradeQueryPojo) list.get(position);
		holder.gradeStartDateTextView.setText(pojo.getKsrqks());
		holder.gradeEndDateTextView.setText(pojo.getKsrqjz());
		holder.gradeNameTextView.setText(pojo.getKsmc());
		holder.gradeCategoryTextView.setText(pojo.getKslx());
		// Read on every bind, so a row reflects the session's current child list.
		com.pelletia.jxhd.application.common.pojo.UserListPojo info = UserSessionStore.getInstance(context.getApplicationContext());
		// user is fixed when the row is bound, but the listener reads the pageIndex field at the
		// moment it is tapped.
		final UserInfo user = info.getChildList().get(pageIndex);
		holder.gradeListLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("xssfz", user.getStudentIdCard());
				// The exam id travels as text, so for example 7 is sent as "7".
				bundle.putString("xx_nj_ks_id", String.valueOf(pojo.getId()));
				bundle.putInt("pageIndex", pageIndex);
				intent.putExtras(bundle);
				intent.setClass(context, ScoreDetailActivity.class);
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
