/*
 * Shows the pictures of one class-circle post in a full-screen pager, together with the post text,
 * the like and comment counts, and controls to like or unlike, comment, or open the post detail.
 * The launcher hands everything in one Bundle under the "bundle" extra, kept in data and read
 * again whenever a request or child screen needs the release id. On start a query fetches the
 * counts and like state; query, like and unlike replies arrive in onSuccessResponse and update the
 * labels, while the comment and detail screens report back through onActivityResult. Any change
 * sets isUpdate, which exit hands to the caller as RESULT_OK so it can refresh.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classcircle.action.ImagePagerAndOtherOptionAction;
import com.pelletia.jxhd.application.classcircle.pojo.PersonalCircleAttachmentPojo;
import com.pelletia.jxhd.application.classcircle.view.HackyViewPager;
import com.pelletia.jxhd.application.classcircle.view.ImageDetailFragment;
import com.pelletia.jxhd.base.BaseActivity;
import com.pelletia.jxhd.http.ResponseCallback;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级圈—查看大图
 *
 */
public class ImagePagerAndOtherOptionActivity extends BaseActivity implements ResponseCallback{

	public static final String EXTRA_IMAGE_LIST = "picList";
	public static final String EXTRA_RELEASE_ID = "releaseId";
	public static final String EXTRA_OPPOSITE_IDCARD = "oppositeIdcard";
	
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Request codes that tell onActivityResult whether the comment screen or the detail screen
	 * returned.
	 */
	public static final int REQUEST_COMMENT = 4;
	public static final int REQUEST_DETAIL = 5;
	ImagePagerAndOtherOptionAction action ;
	
	String imgUri = ServerRequestClient.getInstance().getSecondaryServerUrl();

	HackyViewPager mPager;
	TextView indicator;
	private TextView tvLike;
	private TextView tvComment;
	private TextView tvSingleLike;
	View vLike,vComment,vDetail;
	private int pagerPosition;
	/**
	 * The launch Bundle, read with literal keys such as "releaseId" and "oppositeIdcard" that have
	 * the same text as the EXTRA_ constants.
	 */
	Bundle data;
	/**
	 * Becomes true once a like, unlike or comment succeeds or the detail screen reports a change;
	 * exit turns it into the result.
	 */
	private boolean isUpdate = false;
	private LinearLayout otherLayout;
	
	/**
	 * Shared way out for the back key and for finishing: the page listener is dropped first, then
	 * the caller gets RESULT_OK with "isUpdate" set, or RESULT_CANCELED when nothing changed.
	 */
	private void exit(){
		mPager.setOnPageChangeListener(null);
		if(isUpdate){
			Intent intent = new Intent();
			intent.putExtra("isUpdate", isUpdate);
			setResult(RESULT_OK, intent);
		}else{
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == REQUEST_COMMENT){
			if(data!=null){
				boolean success = data.getBooleanExtra("success", false);
				if(success){
					isUpdate = true;
					// A blank label counts as zero, so "" becomes "1" and "3" becomes "4"; the
					// count is raised locally instead of querying again.
					String temp = "".equals(tvComment.getText().toString().trim())?"0":tvComment.getText().toString().trim();
					int countTemp = Integer.parseInt(temp)+1;
					tvComment.setText(new StringBuilder().append(countTemp).toString());
				}
			}
		}else if(resultCode == RESULT_OK && requestCode == REQUEST_DETAIL){
			if(data != null){
				isUpdate = data.getBooleanExtra("isUpdate", false);
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				// A deleted post leaves nothing to show, so the detail screen's intent, with its
				// isDelete flag, is passed on unchanged to the caller, which reloads its list on
				// that flag.
				if(isDelete){
					setResult(RESULT_OK, data);
					finish();
				}else{
					if(isUpdate){
						// A change made in the detail screen may alter the counts, so they are
						// fetched again with the same release id.
						action.sendQueryRequest(this.data.getString("releaseId"),ImagePagerAndOtherOptionActivity.this);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_image_pager);
		// Unlike the single-picture viewer, this screen opens on the first picture unless a saved
		// position exists.
		pagerPosition = 0;
		
		// The "bundle" extra is required; without it data is null and reading the picture list
		// fails.
		data = getIntent().getBundleExtra("bundle");
		@SuppressWarnings("unchecked")
		ArrayList<PersonalCircleAttachmentPojo> fileList = (ArrayList<PersonalCircleAttachmentPojo>) data.getSerializable(EXTRA_IMAGE_LIST);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);
		mPager.setAdapter(mAdapter);
		
		indicator = (TextView) findViewById(R.id.indicator);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}
			
		});
		
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
		
		otherLayout = (LinearLayout)findViewById(R.id.otherLayout);
		// Both viewers use the activity_image_pager layout; only this one makes visible the bar
		// holding the description and the like, comment and detail controls.
		otherLayout.setVisibility(View.VISIBLE);
		
		TextView tvDescription = (TextView)findViewById(R.id.photos_theme); //数据绑定: 班级圈简介
		tvDescription.setText(data.getString("content"));
		
		vLike = findViewById(R.id.circle_layout_like);
		vComment = findViewById(R.id.circle_layout_comment);
		vDetail = findViewById(R.id.circle_layout_detail);
		tvLike = (TextView)findViewById(R.id.circle_tv_like_detail);
		tvComment = (TextView)findViewById(R.id.circle_tv_comment_detail);
		tvSingleLike = (TextView)findViewById(R.id.circle_tv_like);
		vLike.setOnClickListener(new ButtonClickListener());
		vComment.setOnClickListener(new ButtonClickListener());
		vDetail.setOnClickListener(new ButtonClickListener());
		
		// getAction comes from BaseActivity and must return an ImagePagerAndOtherOptionAction for
		// this cast; the action's replies come back here through the ResponseCallback methods.
		action = (ImagePagerAndOtherOptionAction)getAction();
		action.sendQueryRequest(data.getString("releaseId"),this);
	}

	/**
	 * One listener type serves all three controls and tells them apart by view id.
	 */
	class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId() == vLike.getId()){
				// The tag holds the next action: "like" sends a like, "cancel" withdraws it, and
				// any other tag makes the tap do nothing until a query or like reply sets one.
				if("like".equals(vLike.getTag())){
					action.sendLikeRequest(data.getString("releaseId"), data.getString("oppositeIdcard"),
							ImagePagerAndOtherOptionActivity.this);
				}else if("cancel".equals(vLike.getTag())){
					action.cancelLikeRequest(data.getString("releaseId"),ImagePagerAndOtherOptionActivity.this);
				}
			}else if(v.getId() == vComment.getId()){
				Intent intent = new Intent();
				intent.putExtra("releaseId", data.getString("releaseId"));
				intent.putExtra("oppositeIdcard", data.getString("oppositeIdcard"));
			    intent.setClass(ImagePagerAndOtherOptionActivity.this, CircleMsgSendActivity.class);
			    // A comment screen that returns RESULT_OK with "success" true raises the comment
			    // count in onActivityResult.
			    startActivityForResult(intent, REQUEST_COMMENT);
			}else if(v.getId() == vDetail.getId()){
				Intent intent = new Intent();
				intent.putExtra("releaseId", data.getString("releaseId"));
				intent.putExtra("oppositeIdcard", data.getString("oppositeIdcard"));
			    intent.setClass(ImagePagerAndOtherOptionActivity.this, CircleDetailActivity.class);
			    startActivityForResult(intent, REQUEST_DETAIL);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// A screen destroyed to be recreated (rotation) is not finished here.
		if (isFinishing()) {
			// Finishing also goes through exit, the same path the back key takes.
			exit();
		}
		super.onDestroy();
	}
	
	class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * 照片列表集合
		 */
		public ArrayList fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList fList) {
			super(fm);
			this.fileList = fList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String imgurl=imgUri+((PersonalCircleAttachmentPojo)fileList.get(position)).getLj();
			return ImageDetailFragment.newInstance(imgurl);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the shown page so a recreated screen reopens on it.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public boolean onFailureResponse(int requesttype, int statusCode,
			Header[] headers, byte[] body, Throwable error) {
		// A failed request changes nothing on screen; the labels and the like tag keep their last
		// values.
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requesttype, int statusCode,
			Header[] headers, byte[] body) {
		// Decoded with the platform default charset.
		String json = new String(body);
		System.out.println(json);
		try {
			JSONObject jsonBody = new JSONObject(json);
			// Every reply carries "state", where "0" means success; a reply without it throws
			// JSONException, caught below, and leaves the screen unchanged.
			String state = jsonBody.getString("state");
			if (requesttype == ImagePagerAndOtherOptionAction.REQUEST_QUERY) {
				if ("0".equals(state)) {
					JSONObject jsonCount = jsonBody.getJSONObject("zanCount");
					// A missing "isZan" counts as "02", which reads as not liked; only "01" means
					// the user already likes the post.
					String isLike = jsonBody.has("isZan") ? jsonBody.getString("isZan") : "02";
					boolean isliked = "01".equals(isLike) ? true : false ;
					// Missing counts show as blank labels, which the local increments later treat
					// as zero.
					String praise = jsonCount.has("zancount") ? jsonCount.getString("zancount") : "";
					String comment = jsonCount.has("plcount") ? jsonCount.getString("plcount") : "";
					
					tvLike.setText(praise);
					tvComment.setText(comment);
					// The tag and the button text follow the like state: a liked post offers
					// "cancel", any other state offers "like".
					if(isliked){
						vLike.setTag("cancel");
						tvSingleLike.setText(getString(R.string.photo_quit));
					}else{
						vLike.setTag("like");
						tvSingleLike.setText(getString(R.string.circle_magnify_like));
					}
				}
			} else if (requesttype == ImagePagerAndOtherOptionAction.REQUEST_LIKE) {
				if ("0".equals(state)) {
					isUpdate = true;
					// On success the tag flips to "cancel" and the shown count is raised locally,
					// with no new query. A blank count counts as 0. On failure the tag is set back
					// to "like".
					vLike.setTag("cancel");
					tvSingleLike.setText(getString(R.string.photo_quit));
					String temp = tvLike.getText().toString().trim();
					int countTemp =	 Integer.parseInt("".equals(temp)?"0":temp)+1;
					 tvLike.setText(new StringBuilder().append(countTemp).toString());
				} else {
					vLike.setTag("like");
					tvSingleLike.setText(getString(R.string.circle_magnify_like));
				}
			} else if (requesttype == ImagePagerAndOtherOptionAction.REQUEST_CANCEL_LIKE) {
				if ("0".equals(state)) {
					 isUpdate = true;
					 vLike.setTag("like");
					 tvSingleLike.setText(getString(R.string.circle_magnify_like));
					 String temp = tvLike.getText().toString().trim();
					 // Mirrors the like case: the shown count drops by one, for example "5"
					 // becomes "4". A blank count counts as the user's own like, so it becomes "0".
					 int countTemp = Integer.parseInt("".equals(temp)?"1":temp)-1;
					 tvLike.setText(new StringBuilder().append(countTemp).toString());
				} else {
					// A failed unlike leaves the post liked, so the tag goes back to "cancel".
					vLike.setTag("cancel");
					tvSingleLike.setText(getString(R.string.photo_quit));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
