/*
 * Binds a list of User objects to contact rows that show each nickname with a message button and a
 * call button. The constructor keeps the caller's list reference, and getCount, getItem and
 * getView read it directly, so every element must be a User.
 */
package com.pelletia.jxhd.application.mainMenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.domain.User;

import java.util.ArrayList;
import java.util.List;

public class SerachAdapter extends BaseAdapter {
	Context context;
	List list = new ArrayList();

	public SerachAdapter(Context context, List list) {

		this.context = context;
		this.list = list;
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

		// The row position doubles as the item id, so ids change whenever rows are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String username;
		final String cylxfs;
		ViewHolder holder = null;
		// Rows are inflated once and their child views are cached in a ViewHolder tag; recycled
		// rows reuse that holder instead of calling findViewById again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_child_item,
					null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.ibMsg = (ImageButton) convertView
					.findViewById(R.id.address_msg);
			holder.ibTel = (ImageButton) convertView
					.findViewById(R.id.address_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		username = ((User) list.get(position)).getNickName();
		holder.tvName.setText(username);
		cylxfs = ((User) list.get(position)).getCylxfs();
		// Listeners are set on every bind, replacing those of a recycled row, so each button acts
		// on the number captured for this position.
		holder.ibMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number shows a toast instead of starting an intent; otherwise an smsto:
				// URI opens a message composer with an empty body.
				if (!cylxfs.equals("")) {
					Uri smsToUri = Uri.parse("smsto:" + cylxfs);
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "");
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "未取得电话号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.ibTel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cylxfs.equals("")) {
					Intent intent = new Intent();
					// ACTION_CALL places the call directly rather than opening the dialer, and it
					// needs the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + cylxfs));
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "未取得电话号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView tvName ;
		ImageButton ibMsg;
		ImageButton ibTel;
	}

}
