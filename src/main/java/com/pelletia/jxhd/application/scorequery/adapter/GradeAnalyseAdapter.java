/*
 * Shows grade counts as a zigzag list in which each entry is a Map holding a "name" and a "count"
 * string. Each row shows its entry in either its right or its left half, with a badge image looked
 * up from the upper-cased name. Even positions use the right half and odd positions the left, and
 * the other half is made invisible so it still takes space. Rows are recycled through a holder
 * stored as the view's tag. The one-argument constructor leaves the list unset, so setMaps must be
 * called before the adapter is used.
 */
package com.pelletia.jxhd.application.scorequery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GradeAnalyseAdapter extends BaseAdapter {
	/**
	 * Maps the upper-case grade letters A to E to their badge drawables; initImgMap fills it once
	 * from each constructor.
	 */
	private Map imgMap = new HashMap();
	private Context context;
	private List maps;

	public GradeAnalyseAdapter(Context context, List maps) {
		super();
		this.maps = maps;
		this.context = context;
		initImgMap();
	}

	public GradeAnalyseAdapter(Context context) {
		super();
		this.context = context;
		initImgMap();
	}

	private void initImgMap() {
		imgMap.put("A", R.drawable.grade_analyse_a);
		imgMap.put("B", R.drawable.grade_analyse_b);
		imgMap.put("C", R.drawable.grade_analyse_c);
		imgMap.put("D", R.drawable.grade_analyse_d);
		imgMap.put("E", R.drawable.grade_analyse_e);
	}

	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		GradeAnalyseAdapterViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.grade_analyse_item, null);
			holder = new GradeAnalyseAdapterViewHolder(this);
			holder.layoutLeft = (RelativeLayout) convertView.findViewById(R.id.layout_left);
			holder.layoutRight = (RelativeLayout) convertView.findViewById(R.id.layout_right);
			holder.gradeNameLeft = (TextView) convertView.findViewById(R.id.grade_name_left);
			holder.gradeNameRight = (TextView) convertView.findViewById(R.id.grade_name_right);
			holder.gradeCountLeft = (TextView) convertView.findViewById(R.id.grade_count_left);
			holder.gradeCountRight = (TextView) convertView.findViewById(R.id.grade_count_right);
			holder.gradeLogoLeft = (ImageView) convertView.findViewById(R.id.grade_logo_left);
			holder.gradeLogoRight = (ImageView) convertView.findViewById(R.id.grade_logo_right);
			convertView.setTag(holder);
		} else {
			holder = (GradeAnalyseAdapterViewHolder) convertView.getTag();
		}
		convertView.setEnabled(false);

		Map map = (Map) maps.get(position);
		// Example: entries 0, 1 and 2 appear right, left, right. The name "b" becomes "B", which
		// picks grade_analyse_b, while the label keeps the original "b" followed by the grade
		// string.
		if (position % 2 == 0) {
			holder.layoutLeft.setVisibility(View.INVISIBLE);
			holder.layoutRight.setVisibility(View.VISIBLE);
			String gradeName = ((String) map.get("name")).toUpperCase();
			// The name must upper-case to one of A to E, because any other name gives null from
			// imgMap and unboxing it to int throws.
			holder.gradeLogoRight.setBackgroundResource((Integer) imgMap.get(gradeName));
			holder.gradeNameRight.setText((String) map.get("name") + context.getString(R.string.grade));
			holder.gradeCountRight.setText((String) map.get("count") + context.getString(R.string.people));
		} else {
			holder.layoutLeft.setVisibility(View.VISIBLE);
			holder.layoutRight.setVisibility(View.INVISIBLE);
			String gradeName = ((String) map.get("name")).toUpperCase();
			holder.gradeLogoLeft.setBackgroundResource((Integer) imgMap.get(gradeName));
			holder.gradeNameLeft.setText((String) map.get("name") + context.getString(R.string.grade));
			holder.gradeCountLeft.setText((String) map.get("count") + context.getString(R.string.people));
		}
		return convertView;
	}

	/**
	 * Replaces the entries without calling notifyDataSetChanged, so the caller must do that for a
	 * list already on screen.
	 */
	public void setMaps(List maps) {
		this.maps = maps;
	}
}
