/*
 * Shows a list of CjcxDetailPojo entries as rows of the list_score_detial layout, each with the
 * course name from getKcmc and the result from getDjcj. A holder is built when a row is first
 * inflated and kept as the view's tag, so recycled rows skip the view lookups.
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

public class DetialAdapter extends BaseAdapter{
	
	/**
	 * Raw list, so each element must be a CjcxDetailPojo or the cast in getView throws.
	 */
	private List list;
	private Context context;
	
	public DetialAdapter(List list, Context context) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		DetialAdapterViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with no parent drops the layout root's own layout params, which is the
			// lint warning suppressed above.
			convertView = inflater.inflate(R.layout.list_score_detial, null);
			holder = new DetialAdapterViewHolder(this);
			holder.list_score_detial = (LinearLayout) convertView.findViewById(R.id.list_score_detial);
			holder.gradeNameTextView = (TextView) convertView.findViewById(R.id.gradeNameTextView);
			holder.examinationGrade = (TextView) convertView.findViewById(R.id.examinationGrade);
			convertView.setTag(holder);
		} else {
			holder = (DetialAdapterViewHolder) convertView.getTag();
		}

		// Set on every call because a recycled row keeps its old colour: row 0 gets #EEEEEE, row 1
		// white, row 2 grey again.
		if (position%2==1) {
			convertView.setBackgroundColor(Color.WHITE);
			} else {
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			}
		
		CjcxDetailPojo pojo=(CjcxDetailPojo) list.get(position);
		holder.examinationGrade.setText(pojo.getDjcj());
		holder.gradeNameTextView.setText(pojo.getKcmc());
		return convertView;
	}
	
}
