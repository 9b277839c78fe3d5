/*
 * Binds a list of messages to list rows: each row shows the message's jzgxm, days and fbnr text,
 * then a stack of reply rows built from that message's item list. Row views are recycled through a
 * ViewHolder kept in the view's tag, but the reply rows are inflated fresh on every bind. Taps on
 * a reply row or on the row's popTb image are forwarded to the OnReplyClickListener given at
 * construction. The adapter keeps the caller's list reference rather than a copy, so the caller's
 * changes to that list change what getCount and getView return.
 */
package com.pelletia.jxhd.application.teachermessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.teachermessage.action.RemarksListAction;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentInfoPojo;
import com.pelletia.jxhd.application.teachermessage.pojo.CommentItemPojo;
import com.pelletia.jxhd.view.collapsible.CollapsibleTextView;

import java.util.LinkedList;

public class CommentListAdapter extends BaseAdapter {
	/**
	 * Holds CommentInfoPojo elements, since getView casts each one; this empty default is replaced
	 * by the constructor's argument.
	 */
	LinkedList listAll = new LinkedList();
	Context context;
	OnReplyClickListener onReplyClickListener;
	RemarksListAction action;

	/**
	 * The list is stored as given, so the caller and the adapter share one list.
	 */
	public CommentListAdapter(Context context, LinkedList listAll,
			OnReplyClickListener onReplyClickListener, RemarksListAction action) {
		this.context = context;
		this.listAll = listAll;
		this.onReplyClickListener = onReplyClickListener;
		this.action = action;
	}

	@Override
	public int getCount() {
		return listAll.size();
	}

	@Override
	public Object getItem(int position) {
		return listAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflation and the findViewById lookups happen only for a new row; a recycled row reads
		// its cached holder from the tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.remarkslist_item,
					null);
			vh = new ViewHolder();
			vh.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.circle_listitem_content_layout);
			vh.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.circle_listitem_commentlayout);
			vh.commentPlayout = (LinearLayout) convertView
					.findViewById(R.id.circle_list_item_comment_layout);
			vh.nameTv = (TextView) convertView.findViewById(R.id.circle_listitem_name);
			vh.timeTv = (TextView) convertView.findViewById(R.id.circle_listitem_time);
			vh.contentTv = (CollapsibleTextView) convertView
					.findViewById(R.id.circle_listitem_content);
			vh.popTb = (ImageView) convertView.findViewById(R.id.circle_listitem_replay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Any element that is not a CommentInfoPojo fails this cast with a ClassCastException.
		final CommentInfoPojo pojo = (CommentInfoPojo) listAll.get(position);
		vh.nameTv.setText(pojo.getJzgxm().toString());
		vh.timeTv.setText(pojo.getDays().toString());
		vh.contentTv.setContentText(pojo.getFbnr(), TextView.BufferType.NORMAL);
		// A recycled row still holds the reply views of the message it showed last; clearing them
		// stops replies from piling up across binds.
		vh.commentPlayout.removeAllViews();
		
		if(pojo!=null&&pojo.getList().size()>0){
			for(int j=0;j<pojo.getList().size();j++){
				//进行数据绑定
				final CommentItemPojo commentItem = (CommentItemPojo) pojo.getList().get(j);
				// Reply rows are not recycled: a message with 5 replies inflates 5 new views on
				// every bind.
				View view = View.inflate(context, R.layout.remarklist_item_comment, null);
				TextView name = (TextView)view.findViewById(R.id.name);
				TextView toName = (TextView)view.findViewById(R.id.toName);
				TextView content = (TextView)view.findViewById(R.id.content);
				TextView reply = (TextView)view.findViewById(R.id.reply);
				
				// For flag "0", jzgxm is the speaker, and jzxm is shown as the target only when
				// jzsfz holds a real value.
				if(commentItem.getHfflag()!=null&&commentItem.getHfflag().equals("0")){
				name.setText(commentItem.getJzgxm());
				content.setText(commentItem.getHfnr());
				// Both the literal text "null" and "" count as no target; for example, jzsfz
				// "null" hides toName and the reply label.
				if(!commentItem.getJzsfz().equals("null")&&!commentItem.getJzsfz().equals("")){
					toName.setVisibility(View.VISIBLE);
					reply.setVisibility(View.VISIBLE);
					toName.setText(commentItem.getJzxm());
				}else{
					
					toName.setVisibility(View.GONE);
					reply.setVisibility(View.GONE);
				}	
				}else if(commentItem.getHfflag()!=null&&commentItem.getHfflag().equals("1")){
				name.setText(commentItem.getJzxm());
				content.setText(commentItem.getHfnr());
				if(!commentItem.getJzgsfz().equals("null")&&!commentItem.getJzgsfz().equals("")){
					toName.setVisibility(View.VISIBLE);
					reply.setVisibility(View.VISIBLE);
					toName.setText(commentItem.getJzgxm());
				}else{
					toName.setVisibility(View.GONE);
					reply.setVisibility(View.GONE);
				}
				
				}
				// Replies are appended in list order, so the first item in the list appears at the
				// top.
				vh.commentPlayout.addView(view);
				
				//事件响应
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clicked) {
						// The listener is checked at tap time; with no listener, taps on reply
						// rows do nothing.
						if (onReplyClickListener != null) {
							onReplyClickListener.OnReplyClick(commentItem.getJzgsfz(), commentItem.getXsxbid(), pojo.getXssfz(), pojo.getFbnr());
						}
					}
				});
			}
		}
		
		//事件响应
		vh.popTb.setOnClickListener(new View.OnClickListener() {
			
			// The listener is reassigned on every bind, so a recycled row's button reports the
			// message now at this position, not one bound earlier.
			@Override
			public void onClick(View clicked) {
				if (onReplyClickListener != null) {
					onReplyClickListener.OnReplyClick("", pojo.getXsxbid(), pojo.getXssfz(), pojo.getFbnr());
				}
			}
		});
		
		
		return convertView;
	}

	/**
	 * Holds the views found once when a row is inflated; it is stored as that row's tag.
	 */
	class ViewHolder {
		LinearLayout contentLayout;
		RelativeLayout commentLayout;
		LinearLayout commentPlayout;
		CollapsibleTextView contentTv;
		TextView nameTv, timeTv;
		ImageView popTb;
	}
	 
	/**
	 * A tapped reply passes its own jzgsfz and xsxbid; the row's reply button passes "" and the
	 * message's xsxbid. xssfz and fbnr always come from the message.
	 */
	public interface OnReplyClickListener {
		void OnReplyClick(String jzgsfz, String xsxbid, String xssfz, String fbnr);
	}

}
