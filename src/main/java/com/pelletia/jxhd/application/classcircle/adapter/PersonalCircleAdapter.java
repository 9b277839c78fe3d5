/*
 * Renders a list of per-date groups of posted messages, one row per group. Each row shows a date
 * header and a vertical container filled with one child view per message. `getView` recycles the
 * row shell through a `ViewHolder` and rebuilds the container's children on every call. The child
 * layout depends on whether the message text is empty and on how many attachments it has. Clicks
 * on a child are forwarded to the `OnLinearLayoutClickListener` given to the constructor, with the
 * date string, ids and attachment list captured for that message.
 */
package com.pelletia.jxhd.application.classcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classcircle.listener.OnLinearLayoutClickListener;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCircleAttachmentPojo;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCircleMsgPojo;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCirclePojo;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.util.ArrayList;

public class PersonalCircleAdapter extends BaseAdapter {
	Context context;
	/**
	 * Holds the row items; `getView` casts each element to `PersonalCirclePojo`, so any other
	 * element type fails with a `ClassCastException` when its row is drawn.
	 */
	private ArrayList list;
	/**
	 * Scratch fields reused by every branch of `getView`; each branch assigns the paths it needs
	 * before reading them, so no value carries over from one message to the next.
	 */
	private String thumbPath;
	private String thumbPathTwo;
	private String thumbPathThree;
	private String thumbPathFour;

	/**
	 * Called when a message view is tapped; it is not null-checked, so a null listener only fails
	 * at click time.
	 */
	OnLinearLayoutClickListener listener;
	
	/**
	 * Image URL prefix; each thumbnail URL is this prefix followed by the attachment's `getFmlj()`
	 * path.
	 */
	private String imgUri="";
	/**
	 * The server prefix is read once here, so a later change to the secondary server address is
	 * not seen by an adapter that already exists.
	 */
	public PersonalCircleAdapter(Context context, ArrayList list,
			OnLinearLayoutClickListener listener) {
		super();
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.imgUri=ServerRequestClient.getInstance().getSecondaryServerUrl(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so ids are not stable across changes to the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the row at `position`, reusing `convertView` and its tagged holder when one is
	 * supplied. A new row is inflated without a parent, so the root layout params of the row XML
	 * are not applied.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.personal_circle_item, null);
			holder = new ViewHolder();
			holder.titleDate = (TextView) view.findViewById(R.id.circle_date);
			holder.commonLayout = (LinearLayout) view
					.findViewById(R.id.common_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final PersonalCirclePojo pojo = (PersonalCirclePojo) list.get(position);
		
		// 日期处理
		final String dateTime = DateUtils2.getDisplayDate(Integer.valueOf(pojo
				.getFbrq()));
		// `getDisplayDate` takes the group's `getFbrq()` parsed as an integer; a non-numeric value
		// throws `NumberFormatException` here. The relative labels "今天" (today) and "昨天"
		// (yesterday) are shown as-is; any other result goes through `formatDisplayDate` first.
		if ("今天".equals(dateTime) || "昨天".equals(dateTime)) {
			holder.titleDate.setText(dateTime);
		} else {
			String displayDate = DateUtils2.formatDisplayDate(dateTime);
			holder.titleDate.setText(displayDate);
		}

		// Each group carries its messages in `getZtinfo()`; each element is cast to
		// `PersonalCircleMsgPojo` below.
		ArrayList ztinfo = pojo.getZtinfo();
		// A recycled row still holds the message views of the item it last showed; without
		// clearing them, the new views would be appended after the old ones.
		holder.commonLayout.removeAllViews();
		int length = ztinfo.size();
		for (int j = 0; j < length; j++) {
			final PersonalCircleMsgPojo msgPojo = (PersonalCircleMsgPojo) ztinfo
					.get(j);
			// These values are final so the click listeners created below can capture them; each
			// listener keeps the values of its own message.
			final String id = msgPojo.getId();// 主题id
			final String oppositeIdcard = msgPojo.getSfz();// 身份证
			final String comMsg = msgPojo.getFbnr();
			// The full attachment list is passed on click, even when the layout shows only the
			// first four thumbnails.
			final ArrayList attList = msgPojo.getFjList();
		
			int num = attList.size();
			// Only the exact empty string counts as no text. Messages with text show it in the
			// description, and pure-text messages use the text layout, as does a message with
			// neither text nor pictures. Picture-only messages hide the description and pass "" as
			// the message on click.
			if (!"".equals(comMsg) || num == 0) {
				// With text present, the attachment count picks the layout: 0 gives the text
				// layout, 1 gives the simple picture layout, 2 and 3 give the double and triple
				// layouts, and anything above 3 gives the "more" layout.
				if (num != 0) {
				 // The single-picture layout with text shows the text beside the thumbnail and
				 // sets no picture count label.
				 if (num == 1) {
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					View childView = inflater
							.inflate(
									R.layout.personal_circle_layout_pic_simple,
									null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					
					// The default drawable is passed as the placeholder until the remote thumbnail
					// loads.
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					
					description.setText(comMsg);
					holder.commonLayout.addView(childView);

					// The listener receives the display date string computed above, not the raw
					// `getFbrq()` value.
					childView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id, oppositeIdcard, comMsg, attList);

						}
					});
				} else if (num == 2) {
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					thumbPathTwo = ((PersonalCircleAttachmentPojo) attList
							.get(1)).getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_double_item,
							null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					SmartImageView picViewTwo = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic2);
					picViewTwo.setImageUrl(imgUri+thumbPathTwo,R.drawable.default_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					description.setText(comMsg);
					// The count label is built from the full attachment count, for example "共2张"
					// for two attachments.
					picCount.setText("共" + num + "张");
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id, oppositeIdcard,comMsg,attList);
						}
					});
				} else if (num == 3) {
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					thumbPathTwo = ((PersonalCircleAttachmentPojo) attList
							.get(1)).getFmlj();
					thumbPathThree = ((PersonalCircleAttachmentPojo) attList
							.get(2)).getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_three_item,
							null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					SmartImageView picViewTwo = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic2);
					picViewTwo.setImageUrl(imgUri+thumbPathTwo,R.drawable.default_pic);
					SmartImageView picViewThree = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic3);
					picViewThree.setImageUrl(imgUri+thumbPathThree,R.drawable.default_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					description.setText(comMsg);
					picCount.setText("共" + num + "张");
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id, oppositeIdcard,comMsg,attList);
						}
					});
				} else {
					// Reached for four or more attachments; only indexes 0 to 3 are read. For
					// example, text "hi" with 5 attachments shows four thumbnails, the label
					// "共5张", and passes all 5 on click.
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					thumbPathTwo = ((PersonalCircleAttachmentPojo) attList
							.get(1)).getFmlj();
					thumbPathThree = ((PersonalCircleAttachmentPojo) attList
							.get(2)).getFmlj();
					thumbPathFour = ((PersonalCircleAttachmentPojo) attList
							.get(3)).getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_more, null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					SmartImageView picViewTwo = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic2);
					picViewTwo.setImageUrl(imgUri+thumbPathTwo,R.drawable.default_pic);
					SmartImageView picViewThree = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic3);
					picViewThree.setImageUrl(imgUri+thumbPathThree,R.drawable.default_pic);
					SmartImageView picViewFour = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic4);
					picViewFour.setImageUrl(imgUri+thumbPathFour,R.drawable.default_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					description.setText(comMsg);
					picCount.setText("共" + num + "张");
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id, oppositeIdcard,comMsg,attList);
						}
					});

				}
				} else {
					// Used for a text message without attachments, and also for a message whose
					// text is "" and that has no attachments, which then shows an empty text view.
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_text_item, null);
					TextView circle_msg = (TextView) childView
							.findViewById(R.id.circle_msg);
					circle_msg.setText(comMsg);
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutTextClick(dateTime, id, oppositeIdcard,comMsg);
						}
					});
				}
			} else if (num == 1) {
					// For picture-only messages a separate single-picture layout is used, showing
					// a count label "共1张" instead of the text.
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_one_item, null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					// The description view is hidden rather than given empty text, so it takes no
					// space in the row.
					description.setVisibility(View.GONE);
					picCount.setText("共" + num + "张");
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty string is passed as the message text because this branch
							// only runs when the text is "".
							listener.onLayoutImgClick(dateTime, id,
									oppositeIdcard, "", attList);
						}
					});

			} else if (num == 2) {
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					thumbPathTwo = ((PersonalCircleAttachmentPojo) attList
							.get(1)).getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_double_item,
							null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					SmartImageView picViewTwo = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic2);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					picViewTwo.setImageUrl(imgUri+thumbPathTwo,R.drawable.default_pic);
					description.setVisibility(View.GONE);
					picCount.setText("共" + num + "张");
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id,
									oppositeIdcard, "", attList);
						}
					});
			} else if (num == 3) {
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					thumbPathTwo = ((PersonalCircleAttachmentPojo) attList
							.get(1)).getFmlj();
					thumbPathThree = ((PersonalCircleAttachmentPojo) attList
							.get(2)).getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_three_item,
							null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					SmartImageView picViewTwo = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic2);
					picViewTwo.setImageUrl(imgUri+thumbPathTwo,R.drawable.default_pic);
					SmartImageView picViewThree = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic3);
					picViewThree.setImageUrl(imgUri+thumbPathThree,R.drawable.default_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					description.setVisibility(View.GONE);
					picCount.setText("共" + num + "张");
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id,
									oppositeIdcard, "", attList);
							Toast.makeText(context, "图片查看页面",
									Toast.LENGTH_SHORT).show();
						}
					});
			} else {
					// Reached for picture-only messages with four or more attachments; as in the
					// branch with text, only the first four thumbnails are loaded while the label
					// and the click pass the full count and list.
					thumbPath = ((PersonalCircleAttachmentPojo) attList.get(0))
							.getFmlj();
					thumbPathTwo = ((PersonalCircleAttachmentPojo) attList
							.get(1)).getFmlj();
					thumbPathThree = ((PersonalCircleAttachmentPojo) attList
							.get(2)).getFmlj();
					thumbPathFour = ((PersonalCircleAttachmentPojo) attList
							.get(3)).getFmlj();
					View childView = inflater.inflate(
							R.layout.personal_circle_layout_pic_more, null);
					SmartImageView picView = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic);
					picView.setImageUrl(imgUri+thumbPath,R.drawable.default_pic);
					SmartImageView picViewTwo = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic2);
					picViewTwo.setImageUrl(imgUri+thumbPathTwo,R.drawable.default_pic);
					SmartImageView picViewThree = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic3);
					picViewThree.setImageUrl(imgUri+thumbPathThree,R.drawable.default_pic);
					SmartImageView picViewFour = (SmartImageView) childView
							.findViewById(R.id.circle_show_pic4);
					picViewFour.setImageUrl(imgUri+thumbPathFour,R.drawable.default_pic);
					TextView description = (TextView) childView
							.findViewById(R.id.circle_pic_description);
					TextView picCount = (TextView) childView
							.findViewById(R.id.cirlce_pic_count);
					description.setVisibility(View.GONE);
					picCount.setText("共" + num + "张");
					holder.commonLayout.addView(childView);
					childView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onLayoutImgClick(dateTime, id,
									oppositeIdcard, "", attList);
						}
					});
			} 

		}
		// The same row view is returned whether it was inflated or recycled; its children now
		// match only the item at `position`.
		return view;
	}

	/**
	 * Caches the two views looked up once per inflated row, so recycled rows skip `findViewById`.
	 */
	class ViewHolder {
		TextView titleDate;
		LinearLayout commonLayout;
	}
}
