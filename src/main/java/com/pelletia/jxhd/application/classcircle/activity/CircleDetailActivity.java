/*
 * Shows one class-circle post in detail. onCreate asks CircleDetailAction for the post, and the
 * success callback parses it so afterQueryDetail can fill the header, up to nine images, a line of
 * liker names and a list of comment and reply rows. The user likes, cancels a like, comments or
 * replies through either a TitlePopup menu or, when building that menu throws, a plain
 * commentPopup. Each success response is routed by request code to an after* method that patches
 * the views in place instead of reloading. The paths share several pieces of state: the like
 * toggle kept as a "like"/"cancel" tag on item or imgComment, the like id in item or commentId,
 * the reply target in oppositeName/oppositeSfz, and isUpdate, which exit turns into the activity
 * result.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classcircle.action.CircleDetailAction;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.classcircle.pojo.DetailFjPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailPrisePojo;
import com.pelletia.jxhd.application.classcircle.pojo.DetailReplayPojo;
import com.pelletia.jxhd.application.classcircle.view.ActionItem;
import com.pelletia.jxhd.application.classcircle.view.TitlePopup;
import com.pelletia.jxhd.application.classcircle.view.TitlePopup.OnItemOnClickListener;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.app.DensityUtil;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the network callback for the detail, like, cancel-like, comment, reply and delete
 * requests; deleting a comment row uses a separate callback, ItemLongClickEvent.
 */
@SuppressLint("InflateParams")
public class CircleDetailActivity extends NavigationActivity implements OnClickListener, ResponseCallback,
		OnItemOnClickListener {
	CircleDetailAction action;
	private TextView tvDelete, tvPrise;
	private SmartImageView imgHead;
	ImageView imgComment;
	/**
	 * Nine fixed slots that match the nine image views in the layout; afterQueryDetail fills only
	 * the first min(attachment count, 9) and leaves the rest as the layout declares them.
	 */
	private SmartImageView[] imgArr = new SmartImageView[9];
	View vDivider;
	private TextView tvContent;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvLikeNames;
	/**
	 * likeLayoutOut holds the whole like block and is hidden whenever nobody has liked;
	 * tvLikeNames is looked up inside it lazily, on first use.
	 */
	private LinearLayout likeLayout, likeLayoutOut;
	LinearLayout replyLayout, replyLayoutOut;
	private TitlePopup titlePopup;
	/**
	 * Input popup for comments and replies, created on the first showWindow call and reused
	 * afterwards; dismissed only after a successful comment or reply.
	 */
	private PopupWindow pop;
	/**
	 * Built only on the fallback path in onCreate; stays null when the TitlePopup menu was built
	 * without an exception.
	 */
	PopupWindow commentPopup;
	/**
	 * Reply target set by CommentClickEvent: afterReply shows oppositeName as the "to" name, and
	 * the send button sends oppositeSfz for "03" requests.
	 */
	String oppositeName = "";
	String oppositeSfz = "";
	/**
	 * Set by every successful change; exit and the delete branch report it back to the caller so
	 * the caller can refresh.
	 */
	boolean isUpdate = false;
	/**
	 * First menu entry; its tag toggles between "like" and "cancel", and its id holds the user's
	 * like id for cancelling. Stays null if the TitlePopup or ActionItem constructor threw.
	 */
	private ActionItem item;
	/**
	 * Chooses which popup onClick shows for the comment button: false means titlePopup, true means
	 * commentPopup.
	 */
	private boolean isException=false;
	/**
	 * Reused buffer for getLocationOnScreen, so positioning the fallback popup allocates nothing.
	 */
	private final int[] mLocation = new int[2];
	/**
	 * Like id used by the fallback popup to cancel a like; empty until afterQueryDetail finds the
	 * user's own like or afterSendLike stores a new one.
	 */
	String commentId="";
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, "详情",
				null, CSNAVIGATION_NONE_IMAGE);
		action = (CircleDetailAction) getAction();
		// Any exception while building the menu switches to the fallback: a 165x40 dp PopupWindow
		// from comment_popu whose two children send position 0 (like/cancel) and 1 (comment) to
		// PriaseAndCommentClickEvent.
		try {
			titlePopup = new TitlePopup(this, DensityUtil.dipToPx(
					getApplicationContext(), 165.0F), DensityUtil.dipToPx(
					getApplicationContext(), 40.0F));
			item = new ActionItem(this, getString(R.string.circle_magnify_like),
					R.drawable.circle_prise_pressed);
			item.setTag("like");
			titlePopup.addAction(item);
			titlePopup.addAction(new ActionItem(this,
					getString(R.string.circle_magnify_comment),
					R.drawable.circle_comment_pressed));
			titlePopup.setItemOnClickListener(this);
			isException=false;
		} catch (Exception e) {
			isException=true;
			if (commentPopup == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView = inflater.inflate(R.layout.comment_popu, null);
				commentPopup = new PopupWindow(contentView,DensityUtil.dipToPx(
						getApplicationContext(), 165.0F), DensityUtil.dipToPx(
						getApplicationContext(), 40.0F));
				commentPopup.setAnimationStyle(R.style.cricleBottomAnimation);
			}
			View contentView = commentPopup.getContentView();
			View likeView=contentView.findViewById(R.id.popu_like);
			View commentView=contentView.findViewById(R.id.popu_comment);
			// tvPrise exists only on the fallback path; onClick rewrites its label from
			// imgComment's tag each time the popup opens.
			tvPrise=(TextView)contentView.findViewById(R.id.tv_prise);
			likeView.setOnClickListener(new PriaseAndCommentClickEvent(0));
			commentView.setOnClickListener(new PriaseAndCommentClickEvent(1));
		}
		imgHead = (SmartImageView) findViewById(R.id.circle_detail_head_photo);
		tvName = (TextView) findViewById(R.id.circle_detail_name);
		tvTime = (TextView) findViewById(R.id.circle_detail_time);
		tvDelete = (TextView) findViewById(R.id.circle_detail_delete);
		tvContent = (TextView) findViewById(R.id.circle_detail_content);
		imgComment = (ImageView) findViewById(R.id.circle_detail_reply);
		imgArr[0] = (SmartImageView) findViewById(R.id.circle_detail_img1);
		imgArr[1] = (SmartImageView) findViewById(R.id.circle_detail_img2);
		imgArr[2] = (SmartImageView) findViewById(R.id.circle_detail_img3);
		imgArr[3] = (SmartImageView) findViewById(R.id.circle_detail_img4);
		imgArr[4] = (SmartImageView) findViewById(R.id.circle_detail_img5);
		imgArr[5] = (SmartImageView) findViewById(R.id.circle_detail_img6);
		imgArr[6] = (SmartImageView) findViewById(R.id.circle_detail_img7);
		imgArr[7] = (SmartImageView) findViewById(R.id.circle_detail_img8);
		imgArr[8] = (SmartImageView) findViewById(R.id.circle_detail_img9);
		vDivider = findViewById(R.id.circle_detail_divider);
		likeLayout = (LinearLayout) findViewById(R.id.circle_detail_like_layout);
		replyLayout = (LinearLayout) findViewById(R.id.circle_detail_reply_layout);
		likeLayoutOut = (LinearLayout) findViewById(R.id.circle_detail_like_layout_out);
		replyLayoutOut = (LinearLayout) findViewById(R.id.circle_detail_reply_layout_out);
		imgComment.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		imgHead.setOnClickListener(this);
		tvName.setOnClickListener(this);
		// The loading indicator shown here is cleared by both onSuccessResponse and
		// onFailureResponse.
		showLoading(getString(R.string.circle_detail_loading));
		// The launcher must supply both "releaseId" and "oppositeIdcard"; they are read again for
		// likes, deletes, comments and clicks on the poster's name.
		action.requestData(this, getIntent().getStringExtra("releaseId"),
				getIntent().getStringExtra("oppositeIdcard"));
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity, so the caller receives it.
		exit();
		super.onBackPressed();
	}

	@Override
	public void onCSNavigationClick(View v) {
		exit();
		super.onCSNavigationClick(v);
	}

	/**
	 * Only a true isUpdate is put in the Intent; otherwise the caller gets RESULT_CANCELED with no
	 * data.
	 */
	private void exit() {
		if (isUpdate) {
			Intent intent = new Intent();
			intent.putExtra("isUpdate", isUpdate);
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
	}

	// Request codes: 0 detail, 1 comment, 2 like, 3 delete, 4 cancel like, 5 reply
	@Override
	public boolean onSuccessResponse(int reqcode, int statusCode, Header[] headers,
			byte[] result) {
		cancelLoading();
		// Decoded with the platform default charset.
		String res = new String(result);
		// Every branch except the query treats only state "0" as success, and a missing state
		// defaults to "1", which does nothing. Parse errors and exceptions from the after* methods
		// are caught and printed, leaving the views as they were. The method returns false in
		// every case.
		try {
			if (reqcode == CircleDetailAction.REQUEST_QUERY) {
				DetailPojo pojo = action.analyticData(res);
				afterQueryDetail(pojo);
			} else if (reqcode == CircleDetailAction.REQUEST_LIKE) {
				JSONObject json = new JSONObject(res);
				String state = json.has("state") ? json.getString("state") : "1";
				if ("0".equals(state)) {
					DetailPrisePojo detailPrisePojo = new DetailPrisePojo();
					UserInfo parentUser = UserSessionStore.getUser(
							getApplicationContext()).getParentUser();
					// Fields echoed by the server; any missing key becomes "".
					detailPrisePojo.setBplrsfz(json.has("bplrsfz") ? json
							.getString("bplrsfz") : "");
					detailPrisePojo.setBplrxm(json.has("bplrxm") ? json
							.getString("bplrxm") : "");
					detailPrisePojo.setHfsj(json.has("hfsj") ? json
							.getString("hfsj") : "");
					detailPrisePojo.setXxfbid(json.has("xxfbid") ? json
							.getString("xxfbid") : "");
					detailPrisePojo.setHfnr(json.has("hfnr") ? json
							.getString("hfnr") : "");
					detailPrisePojo.setId(json.has("id") ? json
							.getString("id") : "");
					// The liker's sfz, name, xb and avatar path come from the session's parent
					// user, not from the response.
					detailPrisePojo.setPlrsfz(parentUser.getSfz());
					detailPrisePojo.setPlrxm(parentUser.getXm());
					detailPrisePojo.setXb(parentUser.getXb());
					detailPrisePojo.setTxzplj(parentUser.getTxzplj());
					isUpdate = true;
					afterSendLike(detailPrisePojo);
				}
			} else if (reqcode == CircleDetailAction.REQUEST_COMMENT) {
				JSONObject json = new JSONObject(res);
				String state = json.has("state") ? json.getString("state") : "1";
				if ("0".equals(state)) {
					// The popup closes only on success, so a failed send leaves the typed text in
					// place.
					if (pop != null) {
						pop.dismiss();
					}
					DetailReplayPojo detailReplayPojo = new DetailReplayPojo();
					UserInfo parentUser = UserSessionStore.getUser(
							getApplicationContext()).getParentUser();
					detailReplayPojo.setBplrsfz(json.has("bplrsfz") ? json
							.getString("bplrsfz") : "");
					detailReplayPojo.setBplrxm(json.has("bplrxm") ? json
							.getString("bplrxm") : "");
					detailReplayPojo.setHfsj(json.has("hfsj") ? json
							.getString("hfsj") : "");
					detailReplayPojo.setXxfbid(json.has("xxfbid") ? json
							.getString("xxfbid") : "");
					detailReplayPojo.setHfnr(json.has("hfnr") ? json
							.getString("hfnr") : "");
					detailReplayPojo.setId(json.has("id") ? json
							.getString("id") : "");
					detailReplayPojo.setPlrsfz(parentUser.getSfz());
					detailReplayPojo.setPlrxm(parentUser.getXm());
					detailReplayPojo.setXb(parentUser.getXb());
					detailReplayPojo.setTxzplj(parentUser.getTxzplj());
					isUpdate = true;
					afterSendComment(detailReplayPojo);
				}
			} else if (reqcode == CircleDetailAction.REQUEST_REPLY) {
				JSONObject json = new JSONObject(res);
				String state = json.has("state") ? json.getString("state") : "1";
				if ("0".equals(state)) {
					if (pop != null) {
						pop.dismiss();
					}
					DetailReplayPojo detailReplayPojo = new DetailReplayPojo();
					detailReplayPojo.setBplrsfz(json.has("bplrsfz") ? json
							.getString("bplrsfz") : "");
					detailReplayPojo.setBplrxm(json.has("bplrxm") ? json
							.getString("bplrxm") : "");
					detailReplayPojo.setHfsj(json.has("hfsj") ? json
							.getString("hfsj") : "");
					detailReplayPojo.setXxfbid(json.has("xxfbid") ? json
							.getString("xxfbid") : "");
					detailReplayPojo.setHfnr(json.has("hfnr") ? json
							.getString("hfnr") : "");
					detailReplayPojo.setId(json.has("id") ? json
							.getString("id") : "");
					UserInfo parentUser = UserSessionStore.getUser(
							getApplicationContext()).getParentUser();
					detailReplayPojo.setPlrsfz(parentUser.getSfz());
					detailReplayPojo.setPlrxm(parentUser.getXm());
					detailReplayPojo.setXb(parentUser.getXb());
					detailReplayPojo.setTxzplj(parentUser.getTxzplj());
					isUpdate = true;
					// The reply's "to" name comes from oppositeName inside afterReply, not from
					// the bplrxm parsed above.
					afterReply(detailReplayPojo);
				}
			} else if (reqcode == CircleDetailAction.REQUEST_CANCEL_LIKE) {
				JSONObject json = new JSONObject(res);
				String state = json.has("state") ? json.getString("state") : "1";
				if ("0".equals(state)) {
					isUpdate = true;
					afterCancelLike();
				}
			} else if (reqcode == CircleDetailAction.REQUEST_DELETE) {
				JSONObject json = new JSONObject(res);
				String state = json.has("state") ? json.getString("state") : "1";
				if ("0".equals(state)) {
					// Sets isDelete and finishes straight away, bypassing exit, so the caller sees
					// RESULT_OK with both flags.
					Intent intent = new Intent();
					isUpdate = true;
					intent.putExtra("isUpdate", isUpdate);
					intent.putExtra("isDelete", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resets the toggle on both item and imgComment, then strips the user's name from the
	 * space-separated name line. Example: "Li Wang " minus "Wang" gives "Li  ", and collapsing the
	 * double space gives "Li ".
	 */
	private void afterCancelLike() {
		UserInfo parentUser = UserSessionStore.getUser(
				getApplicationContext()).getParentUser();
		if(item!=null){
			item.setTag("like");
			item.setItemTv(getString(R.string.circle_magnify_like));
		}
		if(imgComment!=null){
			imgComment.setTag("like");
		}
		String likeNames = tvLikeNames.getText().toString();
		if (likeNames.contains(parentUser.getXm())) {
			likeNames = likeNames.replaceAll(parentUser.getXm(), "");
		}
		// When only spaces remain, the text is cleared and the divider and like block are hidden.
		if (!"".equals(likeNames.trim())) {
			likeNames=likeNames.replaceAll("  ", " ");
			tvLikeNames.setText(likeNames);
		} else {
			tvLikeNames.setText("");
			vDivider.setVisibility(View.GONE);
			if (likeLayoutOut.getVisibility() == View.VISIBLE) {
				likeLayoutOut.setVisibility(View.GONE);
			}
		}
	}

	private void afterReply(DetailReplayPojo detailReplayPojo) {
		// Shows the reply block if it was hidden; the divider is not touched here.
		if (replyLayoutOut.getVisibility() == View.GONE) {
			replyLayoutOut.setVisibility(View.VISIBLE);
		}
		View commentView = View
				.inflate(this, R.layout.circle_detail_comment_reply, null);
		TextView tvFrom = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_reply_from);
		TextView tvTo = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_reply_to);
		TextView tvContent = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_reply_content);
		TextView tvTime = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_reply_time);
		SmartImageView head = (SmartImageView) commentView
				.findViewById(R.id.circle_detail_comment_reply_head);
		tvFrom.setText(detailReplayPojo.getPlrxm());
		tvTo.setText(oppositeName);
		// Appending "000" to the digit string shifts it three decimal places before formatting, so
		// "1500000000" becomes "1500000000000".
		tvTime.setText(DateUtils2.formatDate(detailReplayPojo.getHfsj() + "000"));
		tvContent.setText(detailReplayPojo.getHfnr());
		// The default_pic value is always replaced: xb "1" picks circle_men and any other value
		// picks circle_women. loadImage receives the chosen drawable alongside the URL.
		int res = R.drawable.default_pic;
		if ("1".equals(detailReplayPojo.getXb())) {
			res = R.drawable.circle_men;
		} else {
			res = R.drawable.circle_women;
		}
		// The avatar URL is the request base URL followed by the relative path txzplj.
		head.loadImage(getRequest().getBaseUrl(this) + detailReplayPojo.getTxzplj() ,res );
		head.setOnClickListener(new NameClickEvent(detailReplayPojo.getPlrsfz()));
		commentView.setTag(detailReplayPojo);
		commentView.setOnClickListener(new CommentClickEvent());
		// Stores the row's index at insertion time; ItemLongClickEvent removes rows by view, so
		// this index can go stale without harm there.
		commentView.setTag(R.id.ser, replyLayout
				.getChildCount());
		commentView.setOnLongClickListener(new ItemLongClickEvent());
		replyLayout.addView(commentView);
	}

	/**
	 * Mirrors afterReply but uses the single-name comment layout. The first comment also shows the
	 * divider when likeLayout already has children.
	 */
	private void afterSendComment(DetailReplayPojo detailReplayPojo) {
		if (replyLayoutOut.getVisibility() == View.GONE) {
			replyLayoutOut.setVisibility(View.VISIBLE);
			if (likeLayout.getChildCount() > 0) {
				vDivider.setVisibility(View.VISIBLE);
			}
		}
		View commentView = View
				.inflate(this, R.layout.circle_detail_comment, null);
		TextView tvName = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_name);
		TextView tvContent = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_content);
		TextView tvTime = (TextView) commentView
				.findViewById(R.id.circle_detail_comment_time);
		SmartImageView head = (SmartImageView) commentView
				.findViewById(R.id.circle_detail_comment_head);
		tvTime
				.setText(DateUtils2.formatDate(detailReplayPojo.getHfsj()
						+ "000"));
		tvName.setText(detailReplayPojo.getPlrxm());
		tvContent.setText(detailReplayPojo.getHfnr());
		int res = R.drawable.default_pic;
		if ("1".equals(detailReplayPojo.getXb())) {
			res = R.drawable.circle_men;
		} else {
			res = R.drawable.circle_women;
		}
		head.loadImage(getRequest().getBaseUrl(this) + detailReplayPojo.getTxzplj() ,res );
		commentView.setTag(detailReplayPojo);
		head.setOnClickListener(new NameClickEvent(detailReplayPojo.getPlrsfz()));
		commentView.setOnClickListener(new CommentClickEvent());
		commentView.setTag(R.id.ser, replyLayout
				.getChildCount());
		commentView.setOnLongClickListener(new ItemLongClickEvent());
		replyLayout.addView(commentView);
	}

	/**
	 * Switches the toggle to "cancel" and stores the new like id both in commentId and on item, so
	 * either popup can cancel it.
	 */
	private void afterSendLike(DetailPrisePojo detailPrisePojo) {
		if (likeLayoutOut.getVisibility() == View.GONE) {
			likeLayoutOut.setVisibility(View.VISIBLE);
			if (replyLayout.getChildCount() > 0) {
				vDivider.setVisibility(View.VISIBLE);
			}
		}
		commentId=detailPrisePojo.getId();
		if(item!=null){
			item.setId(detailPrisePojo.getId());
			item.setTag("cancel");
			item.setItemTv(getString(R.string.circle_like_cancel));
		}
		if(imgComment!=null){
			imgComment.setTag("cancel");
		}
		// tvLikeNames is null if the detail had no likes, so it is looked up here on the first new
		// like.
		if (tvLikeNames == null) {
			tvLikeNames = (TextView) likeLayoutOut
					.findViewById(R.id.circle_detail_like_layout_names);
		}
		// Appends the name with a trailing separator; example: "Li " plus "Wang" gives "Li Wang ".
		StringBuffer sb = new StringBuffer();
		sb.append(tvLikeNames.getText()).append(detailPrisePojo.getPlrxm())
				.append(" ");
		if (sb.length() > 0) {
			tvLikeNames.setText(sb.toString());
		}
	}

	private void afterQueryDetail(DetailPojo pojo) {
		UserInfo parentUser = UserSessionStore.getUser(
				getApplicationContext()).getParentUser();
		// The delete control appears only when the poster's sfz equals the session user's sfz.
		if (parentUser.getSfz().equals(pojo.getDetailInfoPojo().getSfz())) {
			tvDelete.setVisibility(View.VISIBLE);
		}
		// Text that is empty or only whitespace hides the content view.
		String content = pojo.getDetailInfoPojo().getFbnr().trim();
		if ("".equals(content)) {
			tvContent.setVisibility(View.GONE);
		} else {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(content);
		}
		tvTime.setText(DateUtils2.formatDate(pojo.getDetailInfoPojo().getFbrq()
				+ "000"));
		tvName.setText(pojo.getDetailInfoPojo().getXm());
		int res = R.drawable.default_pic;
		if ("1".equals(pojo.getDetailInfoPojo().getXb())) {
			res = R.drawable.circle_men;
		} else {
			res = R.drawable.circle_women;
		}
		imgHead.loadImage(getRequest().getBaseUrl(this) + pojo.getDetailInfoPojo().getTxlj() , res);
		// Declared final so each image's listener can pass the whole list, including attachments
		// beyond the ninth, to PicturePreviewActivity together with the clicked item.
		final ArrayList<DetailFjPojo> fjList = pojo.getFjList();
		int size = fjList.size();
		for (int i = 0; i < size; i++) {
			if(i<9){
				imgArr[i].loadImage(getRequest().getBaseUrl(this) + fjList.get(i).getFmlj() ,R.drawable.default_pic);
				imgArr[i].setVisibility(View.VISIBLE);
				final DetailFjPojo clickedFj=fjList.get(i);
				imgArr[i].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("picSingle", clickedFj);
						intent.putExtra("picList", fjList);
						intent.setClass(CircleDetailActivity.this, PicturePreviewActivity.class);
						startActivity(intent);
					}
				});
			}
		}
		// Builds the space-separated name line. On the first like whose plrsfz matches the session
		// user, the toggle becomes "cancel" and that like's id is kept: on item when the menu
		// exists, otherwise in imgComment's tag and commentId.
		List<DetailPrisePojo> priseList = pojo.getCommentPojo()
				.getPriseList();
		int prise_length = priseList.size();
		if (prise_length > 0) {
			likeLayoutOut.setVisibility(View.VISIBLE);
			if (tvLikeNames == null) {
				tvLikeNames = (TextView) likeLayoutOut
						.findViewById(R.id.circle_detail_like_layout_names);
			}
			StringBuffer sb = new StringBuffer();
			boolean isLiked = false;
			for (DetailPrisePojo detailPrisePojo : priseList) {
				sb.append(detailPrisePojo.getPlrxm()).append(" ");
				if (parentUser.getSfz().equals(detailPrisePojo.getPlrsfz())) {
					// isLiked makes sure only the first matching like id is recorded.
					if (!isLiked) {
						if(item!=null){
							item.setTag("cancel");
							item.setId(detailPrisePojo.getId());
							item.setItemTv(getString(R.string.circle_like_cancel));
						}else{
							imgComment.setTag("cancel");
							commentId=detailPrisePojo.getId();
						}
						isLiked = true;
					}
				}else{
					imgComment.setTag("like");
				}
			}
			if (sb.length() > 0) {
				tvLikeNames.setText(sb.toString());
			}
		}else{
			// With no likes, the fallback toggle starts as "like".
			if(imgComment!=null){
				imgComment.setTag("like");
			}
		}
		List<DetailReplayPojo> commentList = pojo.getCommentPojo()
				.getRepalyList();
		int replay_length = commentList.size();
		// The divider separates the two blocks, so it appears only when both are non-empty.
		if (prise_length > 0 && replay_length > 0) {
			vDivider.setVisibility(View.VISIBLE);
		}
		if (replay_length > 0) {
			replyLayoutOut.setVisibility(View.VISIBLE);
			for (int i = 0; i < replay_length; i++) {
				DetailReplayPojo detailReplayPojo = commentList.get(i);
				// Entries with lx "02" render as plain comments, the same code showWindow sends
				// for a new comment. Every other lx renders as a reply row with "from" and "to"
				// names.
				if (("02").equals(detailReplayPojo.getLx())) {
					View commentView = View.inflate(this,
							R.layout.circle_detail_comment, null);
					TextView tvName = (TextView) commentView
							.findViewById(R.id.circle_detail_comment_name);
					TextView tvTime = (TextView) commentView
							.findViewById(R.id.circle_detail_comment_time);
					TextView tvContent = (TextView) commentView
							.findViewById(R.id.circle_detail_comment_content);
					SmartImageView head = (SmartImageView) commentView
							.findViewById(R.id.circle_detail_comment_head);
					tvName.setText(detailReplayPojo.getPlrxm());
					tvTime.setText(DateUtils2.formatDate(detailReplayPojo
							.getHfsj() + "000"));
					tvContent.setText(detailReplayPojo.getHfnr());
					int resOppsite = R.drawable.default_pic;
					if ("1".equals(detailReplayPojo.getXb())) {
						resOppsite = R.drawable.circle_men;
					} else {
						resOppsite = R.drawable.circle_women;
					}
					head.loadImage( getRequest()
							.getBaseUrl(this) + detailReplayPojo.getTxzplj() ,resOppsite );
					head.setOnClickListener(new NameClickEvent(detailReplayPojo
							.getPlrsfz()));
					commentView.setTag(detailReplayPojo);
					tvName.setOnClickListener(new NameClickEvent(detailReplayPojo
							.getPlrsfz()));
					commentView.setOnClickListener(new CommentClickEvent());
					// i equals the child index here because every entry adds exactly one view.
					commentView.setTag(R.id.ser, i);
					commentView.setOnLongClickListener(new ItemLongClickEvent());
					replyLayout.addView(commentView);
				} else {
					View replyView = View.inflate(this,
							R.layout.circle_detail_comment_reply, null);
					TextView tvFrom = (TextView) replyView
							.findViewById(R.id.circle_detail_comment_reply_from);
					TextView tvTo = (TextView) replyView
							.findViewById(R.id.circle_detail_comment_reply_to);
					TextView tvTime = (TextView) replyView
							.findViewById(R.id.circle_detail_comment_reply_time);
					TextView tvContent = (TextView) replyView
							.findViewById(R.id.circle_detail_comment_reply_content);
					SmartImageView head = (SmartImageView) replyView
							.findViewById(R.id.circle_detail_comment_reply_head);
					tvFrom.setText(detailReplayPojo.getPlrxm());
					tvTo.setText(detailReplayPojo.getBplrxm());
					tvTime.setText(DateUtils2.formatDate(detailReplayPojo
							.getHfsj() + "000"));
					tvContent.setText(detailReplayPojo.getHfnr());
					res = R.drawable.default_pic;
					if ("1".equals(detailReplayPojo.getXb())) {
						res = R.drawable.circle_men;
					} else {
						res = R.drawable.circle_women;
					}
					head.loadImage(getRequest().getBaseUrl(
							this)
							+ detailReplayPojo.getTxzplj() ,res );
					head.setOnClickListener(new NameClickEvent(detailReplayPojo
							.getPlrsfz()));
					replyView.setTag(detailReplayPojo);
					replyView.setOnClickListener(new CommentClickEvent());
					tvFrom.setOnClickListener(new NameClickEvent(detailReplayPojo
							.getPlrsfz()));
					tvTo.setOnClickListener(new NameClickEvent(detailReplayPojo
							.getBplrsfz()));
					// Both names in a reply row are clickable: "from" opens the author's circle
					// and "to" opens the replied-to person's circle.
					replyView.setTag(R.id.ser, i);
					replyView
							.setOnLongClickListener(new ItemLongClickEvent());
					replyLayout.addView(replyView);
				}
			}
		}
	}

	@Override
	public boolean onFailureResponse(int reqcode, int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Only the loading indicator is cleared; no view changes and nothing is shown to the user.
		cancelLoading();
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == imgComment.getId()) {
			// Menu path: titlePopup is anchored to the button. Fallback path: the label follows
			// imgComment's tag, and the popup is placed to the left of the button, vertically
			// centred on it. Example: a button at x=600, y=1000, 60 px tall, and a popup 300x120
			// px gives x=600-300-10=290 and y=1000-(120-60)/2=970.
			if(!isException){
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			}else{
				if("like".equals(v.getTag())){
					tvPrise.setText(getString(R.string.circle_magnify_like));
				}else{
					tvPrise.setText(getString(R.string.circle_like_cancel));
				}
				ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				commentPopup.setBackgroundDrawable(cd);
				commentPopup.update();
				commentPopup.setFocusable(true);
				v.getLocationOnScreen(mLocation);
				commentPopup.showAtLocation(v, Gravity.NO_GRAVITY, mLocation[0] -commentPopup.getWidth() - 10, mLocation[1] -(commentPopup.getHeight() - v.getHeight()) / 2 );
			}
		} else if (v.getId() == tvName.getId()
				|| v.getId() == imgHead.getId()) {
			Intent intent = new Intent();
			// Uses the "oppositeIdcard" launch extra, not the sfz from the loaded post.
			intent.putExtra("sfz", getIntent().getStringExtra("oppositeIdcard"));
			intent.setClass(this, PersonalCircleActivity.class);
			startActivity(intent);
		} else if (v.getId() == tvDelete.getId()) {
			// The "sure" handler is wired as the negative button and calls action.delete; its
			// response comes back as REQUEST_DELETE in onSuccessResponse.
			final PhotoDeleteDialog dialog = new PhotoDeleteDialog(this);
			dialog.setMessage(getString(R.string.circle_detail_delete_msg));
			dialog.setNegativeButton(getString(R.string.sure),
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							action.delete(
									getIntent().getStringExtra("releaseId"),
									CircleDetailActivity.this);
						}
					});
			dialog.setPositiveButton(getString(R.string.photo_quit),
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
	}


	@Override
	public void onItemClick(ActionItem item, int position) {
		// Position 0 is the like entry and toggles by its tag; any other position opens the input
		// in "02" comment mode with no name.
		if(position==0){
			if("like".equals(item.getTag())){
				action.sendLikeRequest(getIntent().getStringExtra("releaseId"),
						getIntent().getStringExtra("oppositeIdcard"), this);
			}else{
				// Cancels with the like id stored on item by afterQueryDetail or afterSendLike.
				action.deleteCommentOrReplyOrLike(item.getId(), CircleDetailAction.REQUEST_CANCEL_LIKE, this);
			}
		}else{
			showWindow("02", "", CircleDetailAction.REQUEST_COMMENT);
		}
	}


	/**
	 * Carries the sfz captured when its row was built and opens PersonalCircleActivity for it.
	 */
	class NameClickEvent implements OnClickListener {
		private String sfz = "";

		public void setSfz(String sfz) {
			this.sfz = sfz;
		}

		public NameClickEvent(String sfz) {
			this.sfz = sfz;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("sfz", sfz);
			intent.setClass(CircleDetailActivity.this,
					PersonalCircleActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Expects the clicked view's tag to be a DetailPrisePojo; any other tag type makes the cast
	 * throw.
	 */
	class HeadPhotoClickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {
			DetailPrisePojo tag = (DetailPrisePojo) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("sfz", tag.getPlrsfz());
			intent.setClass(CircleDetailActivity.this,
					PersonalCircleActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Makes the tapped row's author, its plrxm and plrsfz, the reply target, even on a reply row,
	 * then opens the input in "03" mode.
	 */
	class CommentClickEvent implements OnClickListener {

		@Override
		public void onClick(View v) {
			DetailReplayPojo tag = (DetailReplayPojo) v.getTag();
			oppositeName = tag.getPlrxm();
			oppositeSfz = tag.getPlrsfz();
			showWindow("03", tag.getPlrxm(), CircleDetailAction.REQUEST_REPLY);
		}

	}

	/**
	 * plrarr is sent as the entry type ("02" comment, "03" reply), and requestCode decides which
	 * branch of onSuccessResponse handles the result.
	 */
	final void showWindow(final String plrarr,final String name,final int requestCode) {
		View contentView;
		if (pop == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.circle_detail_msg_input, null);
			pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			contentView = pop.getContentView();
		}
		// INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard push the bottom popup up
		// instead of covering it. The transparent background and focusable flag let the EditText
		// take input and let the popup be dismissed from outside.
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(cd);
		pop.update();
		pop.setFocusable(true);
		final EditText txtContent = (EditText) contentView
				.findViewById(R.id.circle_detail_comment_txt);
		// Text and hint are reset on every open, so a previous reply hint does not linger into a
		// plain comment.
		txtContent.setText("");
		txtContent.setHint("");
		if ("03".equals(plrarr)) {
			txtContent.setHint(getString(R.string.circle_detail_reply)
					+ name);
		}
		Button btnSend = (Button) contentView
				.findViewById(R.id.circle_detail_comment_send);
		btnSend.setTag("comment");
		pop.showAtLocation((View) contentView.findViewById(R.id.parent),
				Gravity.BOTTOM, 0, 0);
		// The listener is replaced on each open so it captures this call's requestCode and plrarr.
		// Whitespace-only text sends nothing. The target is oppositeSfz for "03", otherwise the
		// post owner from the launch extra.
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!"".equals(txtContent.getText().toString().trim())){
					action.sendCommentRequest(requestCode, txtContent.getText()
							.toString().trim(), plrarr, getIntent()
							.getStringExtra("releaseId"), "03".equals(plrarr) ? oppositeSfz : getIntent().getStringExtra(
							"oppositeIdcard"), CircleDetailActivity.this);
				}
			}
		});
		// Focus and the keyboard are requested 50 ms later, after showAtLocation has attached the
		// popup.
		MyHandler myHandler = new MyHandler(txtContent);
		Message message = myHandler.obtainMessage(0);
		myHandler.sendMessageDelayed(message, 50);
	}

	/**
	 * Created on the main thread inside showWindow, so messages run on the main looper where the
	 * views can be touched.
	 */
	class MyHandler extends Handler {
		EditText txtContent;

		public MyHandler(EditText txtContent) {
			this.txtContent = txtContent;
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				txtContent.requestFocus();
				txtContent.setFocusable(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	/**
	 * One instance per comment row. It also receives the delete response for that row, so the
	 * activity's onSuccessResponse never sees REQUEST_CANCEL_COMMENT.
	 */
	class ItemLongClickEvent implements OnLongClickListener,ResponseCallback {
		private View row;
		ItemLongClickEvent() {
			this.row=null;
		}
		@Override
		public boolean onLongClick(View v) {
			// The row itself, not its position, so rows deleted before or while this delete is on
			// its way cannot make it point at another row. A successful delete removes it. row
			// stays null until a long click records it, and while it is null the success handler
			// removes nothing.
			row=v;
			final DetailReplayPojo tag = (DetailReplayPojo) v.getTag();
			UserInfo parentUser = UserSessionStore.getUser(
					getApplicationContext()).getParentUser();
			// Only the session user's own rows open the delete dialog and consume the long press;
			// for other rows false is returned and nothing happens.
			if (parentUser.getSfz().equals(tag.getPlrsfz())) {
				final PhotoDeleteDialog dialog = new PhotoDeleteDialog(
						CircleDetailActivity.this);
				dialog.setMessage(getString(R.string.circle_detail_delete_msg));
				dialog.setNegativeButton(getString(R.string.sure),
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Passing ItemLongClickEvent.this routes the result to this row's
								// handler below.
								action.deleteCommentOrReplyOrLike(tag.getId(),
										CircleDetailAction.REQUEST_CANCEL_COMMENT, ItemLongClickEvent.this);
							}
						});
				dialog.setPositiveButton(getString(R.string.photo_quit),
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				return true;
			} else {
				return false;
			}
		}
		@Override
		public boolean onFailureResponse(int reqcode, int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed delete leaves the row in place.
			return false;
		}
		@Override
		public boolean onSuccessResponse(int reqcode, int statusCode, Header[] headers,
				byte[] result) {
			String res = new String(result);
			try {
				JSONObject json = new JSONObject(res);
				String state = json.has("state") ? json.getString("state") : "1";
				if ("0".equals(state)) {
					if(row!=null){
						isUpdate = true;
						// When the last row is removed, the divider and the whole comment block
						// are hidden.
						replyLayout.removeView(row);
						if(replyLayout.getChildCount()==0){
							vDivider.setVisibility(View.GONE);
							replyLayoutOut.setVisibility(View.GONE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	/**
	 * Handles the fallback popup's two items: position 0 likes or cancels according to
	 * imgComment's tag, and 1 opens comment input. The popup is dismissed after either action.
	 */
	class PriaseAndCommentClickEvent implements View.OnClickListener{

		private int position;
		public PriaseAndCommentClickEvent(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			if(position==0){
				if("like".equals(imgComment.getTag())){
					action.sendLikeRequest(getIntent().getStringExtra("releaseId"),
							getIntent().getStringExtra("oppositeIdcard"), CircleDetailActivity.this);
				}else{
					// Sends whatever commentId holds; it is empty if no like id was recorded.
					action.deleteCommentOrReplyOrLike(commentId, CircleDetailAction.REQUEST_CANCEL_LIKE,
							CircleDetailActivity.this);
				}
			}else{
				showWindow("02", "", CircleDetailAction.REQUEST_COMMENT);
			}
			commentPopup.dismiss();
		}
		
	}
}
