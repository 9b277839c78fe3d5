/*
 * Shows friend requests from a list of HandlerPojo, each row holding the applicant's name, request
 * reason and an agree button. The button passes name, userid, cylxfs, cysfz, hysqid and usertype
 * to the OnAgreeClickListener given at construction. These are the same six values
 * AddFriendAttibutePushActivity reads from its intent. Views are reused through a ViewHolder kept
 * in the tag.
 */
package com.pelletia.jxhd.application.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.pojo.HandlerPojo;

import java.util.List;

/**
 * 好友申请列表：每行显示申请人姓名、申请理由和“同意”按钮，点击按钮回调 OnAgreeClickListener
 */
public class HandlerAdapter extends BaseAdapter {

	/**
	 * 同意按钮点击回调
	 */
	public interface OnAgreeClickListener {
		/**
		 * The argument order is name, userid, cylxfs, cysfz, hysqid and userType, filled from the
		 * pojo getters of the same names.
		 */
		void OnAgreeClick(String name, String userid, String cylxfs, String cysfz, String hysqid, String userType);
	}

	Context context;
	/**
	 * Untyped, but getView casts every item to HandlerPojo.
	 */
	List list;
	OnAgreeClickListener listener;

	public HandlerAdapter(Context context, List list, OnAgreeClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. A recycled row brings its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.chat_handler_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.chat_handler_name);
			holder.tvReason = (TextView) convertView.findViewById(R.id.chat_handler_reason);
			holder.btnAgree = (Button) convertView.findViewById(R.id.chat_handler_agree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HandlerPojo pojo = (HandlerPojo) list.get(position);
		holder.tvName.setText(pojo.getXm());
		holder.tvReason.setText(pojo.getSqly());
		// A new listener is set on every bind, so a recycled button reports the pojo of its
		// current row.
		holder.btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.OnAgreeClick(pojo.getXm(), pojo.getUserid(), pojo.getCylxfs(),
						pojo.getCysfz(), pojo.getHysqid(), pojo.getUsertype());
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvReason;
		Button btnAgree;
	}
}
