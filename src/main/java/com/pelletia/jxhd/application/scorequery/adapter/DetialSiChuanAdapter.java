/*
 * Shows CjcxDetailPojo entries as rows of the list_score_detial layout, with the course name from
 * getKcmc and the result from getCj. A holder kept as the view's tag lets recycled rows skip the
 * view lookups.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.scorequery.Pojo.CjcxDetailPojo;

import java.util.List;

public class DetialSiChuanAdapter extends BaseAdapter {

	/**
	 * Raw list, so each element must be a CjcxDetailPojo or the cast in getView throws.
	 */
	private List list;
	private Context context;

	public DetialSiChuanAdapter(List list, Context context) {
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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		DetialSiChuanAdapterViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// No parent is passed, so the root's layout params from the XML are not applied; that
			// is the lint warning suppressed above.
			convertView = inflater.inflate(R.layout.list_score_detial, null);
			holder = new DetialSiChuanAdapterViewHolder(this);
			holder.list_score_detial = (LinearLayout) convertView.findViewById(R.id.list_score_detial);
			holder.gradeNameTextView = (TextView) convertView.findViewById(R.id.gradeNameTextView);
			holder.examinationGrade = (TextView) convertView.findViewById(R.id.examinationGrade);
			convertView.setTag(holder);
		} else {
			holder = (DetialSiChuanAdapterViewHolder) convertView.getTag();
		}

		// Recoloured on every call since recycled rows keep their last colour: even rows such as 0
		// and 2 are #EEEEEE, and odd rows are white.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}

		CjcxDetailPojo pojo = (CjcxDetailPojo) list.get(position);
		holder.examinationGrade.setText(pojo.getCj());
		holder.gradeNameTextView.setText(pojo.getKcmc());
		return convertView;
	}

}
