/*
 * Lists contact groups as an expandable list, with one group row per UserClass and one child row
 * per User. Each child row shows the member's name and two buttons that use the member's stored
 * phone number. One opens an SMS draft, and the other places a call. Each recycled row carries a
 * ParentHolder tag holding the view holder for its row kind.
 */
package com.pelletia.jxhd.application.mainMenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.domain.User;
import com.pelletia.jxhd.application.chat.domain.UserClass;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseExpandableListAdapter  {

	/**
	 * Elements must be UserClass instances; every getter casts them without checking.
	 */
	List list = new ArrayList();
	Context context;
	
	public AddressAdapter(Context context,List list){
		this.list = list;
		this.context = context;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns an empty string instead of a User when there are no groups or the group has no
		// members.
		return list.size()>0?(((UserClass)list.get(groupPosition)).getList().size()>0?((UserClass)list.get(groupPosition)).getList().get(childPosition):""):"";
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder; 
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.address_child_item, null);
			holder = new ChildViewHolder();
			holder.tvName=(TextView)convertView.findViewById(R.id.name);
			holder.ibMsg=(ImageButton)convertView.findViewById(R.id.address_msg);
			holder.ibTel=(ImageButton)convertView.findViewById(R.id.address_tel);
			ParentHolder parentHolder = new ParentHolder();
			parentHolder.flag="child";
			parentHolder.childViewHolder=holder;
			// The holder is wrapped in a ParentHolder flagged "child", so a recycled view exposes
			// the child holder through the same tag type that group rows use.
			convertView.setTag(parentHolder);
		} else {
			holder=((ParentHolder) convertView.getTag()).childViewHolder;
		}
		User user=(User) getChild(groupPosition,childPosition);
		holder.tvName.setText(user.getNickName());
		// The number is captured per bind, and both click listeners are replaced on every bind, so
		// a recycled row always acts on its current member's number.
		final String cylxfs=user.getCylxfs();
		holder.ibMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number shows a toast instead of starting an intent.
				if(!cylxfs.equals("")){
					// The smsto: URI with ACTION_SENDTO opens a messaging app addressed to this
					// number with an empty body.
					Uri uri = Uri.parse("smsto:"+cylxfs);    
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);    
					it.putExtra("sms_body", ""); 
					context.startActivity(it); 
				}else{
					Toast.makeText(context, "未取得电话号码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.ibTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!cylxfs.equals("")){
					Intent intent = new Intent();
				   // ACTION_CALL dials at once without a confirmation screen, which Android allows
				   // only when the app holds the CALL_PHONE permission.
				   intent.setAction(Intent.ACTION_CALL);
				   intent.setData(Uri.parse("tel:"+cylxfs));
				   context.startActivity(intent);
				}else{
					Toast.makeText(context, "未取得电话号码", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((UserClass)list.get(groupPosition)).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.size()>0?list.get(groupPosition):"";
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.address_group_item, null);
			holder = new GroupViewHolder();
			holder.tvGradeClass=(TextView)convertView.findViewById(R.id.group_name);
			holder.imgArrow=(ImageView)convertView.findViewById(R.id.group_img);
			holder.groupLayout=(RelativeLayout)convertView.findViewById(R.id.group_layout);
			ParentHolder parentHolder=new ParentHolder();
			parentHolder.flag="group";
			parentHolder.groupViewHolder=holder;
			convertView.setTag(parentHolder);
		} else {
			holder=((ParentHolder) convertView.getTag()).groupViewHolder;
		}
		// The arrow points right when the group is collapsed and down when it is expanded, and it
		// is reset on every bind because group views are recycled.
		if(!isExpanded){
			holder.imgArrow.setBackgroundResource(R.drawable.right_arrow);
		}else{
			holder.imgArrow.setBackgroundResource(R.drawable.down_arrow);
		}	
		UserClass userClass=(UserClass) getGroup(groupPosition);
		// The group title comes from the UserClass's getFzmc value.
		holder.tvGradeClass.setText(userClass.getFzmc());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ChildViewHolder {
		TextView tvName;
		ImageButton ibMsg;
		ImageButton ibTel;
	}
	
	class GroupViewHolder {
		RelativeLayout groupLayout;
		TextView tvGradeClass;
		ImageView imgArrow;
	}
	
	/**
	 * The flag records which holder is filled: "child" rows set only childViewHolder, and "group"
	 * rows set only groupViewHolder.
	 */
	public class ParentHolder {
		public GroupViewHolder groupViewHolder;
		public ChildViewHolder childViewHolder;
		public String flag;

	}
}
