/*
 * Builds the one-key message rows from a list shared with OnekeyListActivity. Each row shows
 * sender, content and a short time label. The index field switches the checkboxes on (1) or off,
 * and each checkbox writes its state into that row's message. OnekeyListActivity reads these flags
 * in itemDeleteRequest.
 */
package com.pelletia.jxhd.application.onecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.util.date.DateUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 一键消息列表Adapter
 */
public class OneKeyListAdapter extends ArrayAdapter {

	/**
	 * Same object as the activity's shown list, so getCount follows the activity's additions and
	 * deletions.
	 */
	List list;
	int resource;
	private LayoutInflater mInflater;
	/**
	 * Set by the activity: 1 on a long press, 0 from the back button. It is read only at the
	 * checkbox-visibility step.
	 */
	private int index = 0;

	public OneKeyListAdapter(Context context, int resource, List notices) {
		super(context, resource, notices);
		this.mInflater = LayoutInflater.from(context);
		this.list = notices;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row caches its views in a ViewHolder stored as its tag, and a
		// reused row reads them back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(resource, null);
			holder.sendfrom = (TextView) convertView
					.findViewById(R.id.sendfrom);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.deleteBox = (CheckBox) convertView
					.findViewById(R.id.delete_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (index == 1) {
			holder.deleteBox.setVisibility(View.VISIBLE);
		} else {
			holder.deleteBox.setVisibility(View.GONE);
		}
		// The new listener is installed before setChecked. If the order were reversed, setChecked
		// on a recycled row would fire the previous row's listener and change that other message's
		// delete flag.
		holder.deleteBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						((OnekeyPojo) list.get(position)).setDelete(isChecked);
					}

				});

		holder.deleteBox.setChecked(((OnekeyPojo) list.get(position))
				.isDelete());
		holder.sendfrom.setText(((OnekeyPojo) list.get(position)).getSender()
				.toString());
		holder.content.setText(((OnekeyPojo) list.get(position)).getContent()
				.toString());
		String timeStamp = ((OnekeyPojo) list.get(position))
				.getReceivetimestamp().toString();
		System.out.println("timeStamp----->" + timeStamp);
		// Timestamps are in seconds. For example, "1700000000" becomes 1700000000000 ms.
		// A message without a timestamp (stored as "") has no date.
		Long seconds = timeStamp.length() == 0 ? null : Long.parseLong(timeStamp);
		Date date = seconds == null ? null : new Date(seconds * 1000);
		// This local shadows the field index that controls checkbox visibility. If there is no date
		// or the day offset cannot be parsed, it stays 2 and the raw timestamp string is shown.
		int index = 2;
		try {
			index = date == null ? 2 : DateUtils2.getDayOffset(date, null);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time = null;
		if (index == 0) {
			time = "昨天";
		} else if (index == -1) {
			// hh is a 12-hour clock, so 14:05 becomes "02:05". The prefix tells morning from
			// afternoon.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
			String s = sdf.format(date);
			time = "上午" + s;
		} else if (index == -2) {
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
			String s = sdf.format(date);
			time = "下午" + s;
		} else if (index == 1) {
			// Month and day only, for example "03-07".
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			time = sdf.format(date);
		} else {
			// Falls back to the raw seconds string, or "" for a message without a timestamp.
			time = ((OnekeyPojo) list.get(position)).getReceivetimestamp()
					.toString();
		}
		holder.time.setText(time);
		return convertView;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
