/*
 * Shows one homework item. It takes the item id from a push-notification extra or from a plain
 * intent extra, then requests the details. When the response arrives, it fills the text views,
 * sets up a button for the first audio attachment and lays out the pictures as thumbnails in a
 * table of four per row. Opening the screen also sets flag "100" on the matching buffered message
 * and sends a broadcast. Several fields are package-visible so that the ClickEvent and PlayerEvent
 * helpers can read and change them, in particular rePojo, player, audioButton, loadView, isPause
 * and attachTotalSize.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.http.UpdateCallback;
import com.pelletia.jxhd.application.homework.action.HomeWorkDetailAction;
import com.pelletia.jxhd.application.homework.pojo.HomeWorkAttachmentPojo;
import com.pelletia.jxhd.application.homework.pojo.ReHomeWorkDetailPojo;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.view.loading.LoadingCircleView;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class HomeWorkDetailActivity extends NavigationActivity implements
		ResponseCallback {
	private String zyid;
	TextView clasName;
	TextView publisher;
	TextView classDate;
	TextView publishDate;
	TextView hwContent;
	private TableLayout layout;
	private static final String AUDIO_PLAY="play";
	private static final String AUDIO_PAUSE="pause";
	ImageButton audioButton;
	LoadingCircleView loadView;
	int attachTotalSize;
	MediaPlayer player;

	ReHomeWorkDetailPojo rePojo = new ReHomeWorkDetailPojo();
	HomeWorkDetailAction action;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homeworkdetail);

		// initView must run first, because it assigns action, which sendRequest below uses.
		initView();
		showLoading("正在加载作业详情...");
		try {
			Bundle bd = getIntent().getExtras();
			// Any failure here falls back to the "HOMEWORK_ID" extra, whether the extras are
			// absent, the push extra is not JSON or it lacks "zyid".
			JSONObject jsn = new JSONObject(bd.getString(JPushInterface.EXTRA_EXTRA));
			zyid = jsn.getString("zyid");
			System.out.println(zyid+"------------------------");
		} catch (Exception e) {
			zyid = getIntent().getStringExtra("HOMEWORK_ID");
		}
		// Without an id no request is sent: the loading indicator is closed and the detail views
		// stay empty.
		if (zyid != null) {
			action.sendRequest(zyid);
		} else {
			cancelLoading();
		}
		MessageBufferDao dao = new MessageBufferDao(this);
		// This runs whether or not an id was found, and passes zyid as it is.
		dao.updateCheckFlag(UserSessionStore.getUser(this).getParentUser().getUserId(), zyid, "100");
		Intent intent = new Intent();
		// Receivers must register this literal action string to get the refresh broadcast.
		intent.setAction("Intent.ACTION");
		sendBroadcast(intent);
	}

	private void initView() {
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_homework_detail), null, CSNAVIGATION_NONE_IMAGE);
		action = (HomeWorkDetailAction) getAction();
		clasName = (TextView) findViewById(R.id.class_name);
		publisher = (TextView) findViewById(R.id.publisher);
		classDate = (TextView) findViewById(R.id.class_date);
		publishDate = (TextView) findViewById(R.id.punish_date);
		hwContent = (TextView) findViewById(R.id.hwcontent);
		layout = (TableLayout) findViewById(R.id.table_layout_images);
		audioButton = (ImageButton) findViewById(R.id.audio_button);
		loadView = (LoadingCircleView) findViewById(R.id.audio_loading);
		// PlayerEvent reuses this player instead of creating its own.
		player = new MediaPlayer();
	}

	@Override
	public boolean onFailureResponse(int requestId, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requestId, int statusCode,
			Header[] headers, byte[] responseBody) {
		cancelLoading();
		System.out.println("student homeWork detail--------->"+new String(responseBody));
		// anajson fills the field-initialised rePojo in place, and every view below reads from it.
		action.anajson(new String(responseBody),rePojo);

		clasName.setText((rePojo.getHomePojo().getKcmc() == null) ? ""
				: rePojo.getHomePojo().getKcmc());
		publisher.setText((rePojo.getHomePojo().getFbr() == null) ? ""
				: rePojo.getHomePojo().getFbr());
		String classDateStr = DateUtils2.formatDate(rePojo.getHomePojo()
				.getSkrq());
		String publishDateStr = DateUtils2.formatDate(rePojo.getHomePojo()
				.getFbrq());
		classDate.setText(classDateStr);
		publishDate.setText(publishDateStr);
		hwContent.setText((rePojo.getHomePojo().getZynr() == null) ? ""
				: rePojo.getHomePojo().getZynr());
		//绘制音频文件播放按钮
		audioView(rePojo.getAudioList());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 计算每个图片的宽度
		int widthPiexl = (dm.widthPixels - layout.getPaddingLeft()
				- layout.getPaddingRight() - IMAGE_SPACE * ROW_IMAGE_COUNT)
				/ ROW_IMAGE_COUNT;
		// 设置图片的宽高
		imageLayoutParams = new TableRow.LayoutParams(widthPiexl, widthPiexl);
		// 设置图片的间隔
		imageLayoutParams.setMargins(0, 0, IMAGE_SPACE, IMAGE_SPACE);

		// 设置图片内容的宽高
		int delWidthPiexl = (widthPiexl - IMAGE_SPACE) * 7 / 8;
		// With widthPixels 1080 and no padding, each cell is (1080 - 2*4)/4 = 268 px and the image
		// is (268 - 2)*7/8 = 232 px; it is anchored bottom-left, which leaves the spare space at
		// the top and right.
		imageContentParams = new RelativeLayout.LayoutParams(delWidthPiexl,
				delWidthPiexl);
		imageContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		imageContentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		int piclen = rePojo.getPicList().size();
		// temi is the count left over after full rows; for example, 6 pictures give temi 2.
		int temi = piclen % ROW_IMAGE_COUNT;
		TableRow fullRow = null;
		// 不满一行的剩余图片单独放在最后一行
		TableRow lastRow = null;
		List<TableRow> tableRowList = new ArrayList<TableRow>();
		for (int i = 0; i < piclen; i++) {
			// With 6 pictures, indexes 0 to 3 fill a full row that is added at i = 3, and indexes
			// 4 and 5 go into lastRow, which is added at i = 5; with a multiple of four, lastRow
			// is never used.
			if (i <= piclen - temi - 1) {
				// Masking with 0x03 equals i % 4 only while ROW_IMAGE_COUNT is 4, so changing the
				// count means changing this test too.
				if ((i & 0x03) == 0) {
					fullRow = new TableRow(this);
				}
				drawView(i, fullRow);
				if ((i + 1) % ROW_IMAGE_COUNT == 0) {
					tableRowList.add(fullRow);
				}
			} else {
				if (lastRow == null) {
					lastRow = new TableRow(this);
				}
				drawView(i, lastRow);
				if (i == piclen - 1) {
					tableRowList.add(lastRow);
				}
			}
		}
		for (TableRow t : tableRowList) {
			layout.addView(t);
		}
		tableRowList.clear();
		return false;
	}

	private RelativeLayout.LayoutParams imageContentParams;
	private TableRow.LayoutParams imageLayoutParams;
	private final int IMAGE_SPACE = 2; //照片之间的间隔
	private final int ROW_IMAGE_COUNT = 4; //每行的照片个数

	private void drawView(int i, TableRow tableRow) {
		HomeWorkAttachmentPojo picSingle = (HomeWorkAttachmentPojo) rePojo.getPicList().get(i);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(imageLayoutParams);
		SmartImageView imageView = new SmartImageView(this);
		// The image URL is the image server base followed by the attachment path.
		imageView.setImageUrl(
				getRequest().getImageServerUrl() + picSingle.getFjlj(),
				R.drawable.default_pic);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(imageContentParams);
		// Passing i ties each thumbnail to its position in getPicList, which ClickEvent uses to
		// pick the picture and its start position.
		imageView.setOnClickListener(new HomeWorkDetailActivity$ClickEvent(this, i));
		relativeLayout.addView(imageView);
		tableRow.addView(relativeLayout);
	}
	
	private String audioPath="";
	
	private void audioView(List<HomeWorkAttachmentPojo> pojos){
		// Only the first audio attachment is used; with an empty list no player event or download
		// is set up.
		if(pojos.size()>0){
			audioButton.setVisibility(View.VISIBLE);
				HomeWorkAttachmentPojo audioSingle = pojos.get(0);
				// fjdx must parse as an int, since it becomes the divisor for the progress
				// percentage.
				attachTotalSize= Integer.parseInt(audioSingle.getFjdx());
				audioPath=getRequest().getFileServerUrl(this)+audioSingle.getFjlj();
				audioButton.setTag(AUDIO_PLAY);
				final HomeWorkDetailActivity$PlayerEvent playerEvent = new HomeWorkDetailActivity$PlayerEvent(this, audioPath);
				audioButton.setOnClickListener(playerEvent);
				// 下载语音附件，进度画在按钮上，下载完成后隐去
				loadView.setVisibility(View.VISIBLE);
				// The cache file is named after the URL's last path segment, so ".../a/b.amr"
				// becomes "b.amr".
				final File audioFile = new File(getCacheDir(), getFileName(audioPath));
				getRequest().download(audioPath, audioFile, new UpdateCallback() {
					public boolean isUpdate() {
						return true;
					}

					public void updateProgress(int progress) {
						// The same value is passed as both read and write, so PlayerEvent treats
						// progress as bytes received out of attachTotalSize.
						playerEvent.onProgress(progress, progress, attachTotalSize);
					}

					public boolean installApk() {
						// This hook serves as the download's completion step; it forwards a 200
						// success to PlayerEvent, which hides the loading view, while playback
						// itself still uses audioPath.
						return playerEvent.onSuccessResponse(200, 0, null, audioFile);
					}
				});
		}
		
	}
	
	/**
	 * Both flags are read by PlayerEvent.pause, which also sets isPause.
	 */
	boolean isPause;
	boolean isReleased;

	@Override
	protected void onDestroy() {
		// 离开页面时停止播放
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
	
	private String getFileName(String url){
		// If the URL has no "/", lastIndexOf gives -1 and the whole URL is returned.
		return url.substring(url.lastIndexOf("/")+1);
	}
}
