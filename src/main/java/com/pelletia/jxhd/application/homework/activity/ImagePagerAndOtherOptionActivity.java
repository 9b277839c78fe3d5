/*
 * Shows a homework's image attachments full screen in a swipeable pager, with a page indicator and
 * a title taken from the intent. onCreate hands the intent's attachment list to ImagePagerAdapter
 * and keeps the indicator and pagerPosition in step with page changes. The menu button starts
 * SlipIntoActivity with REQUEST_SAVE. On RESULT_OK, the bitmap of the page the adapter marked
 * current is saved to a file and announced to the media store. Back, the return button and a
 * finishing destroy all go through exit.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseActivity;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classcircle.view.HackyViewPager;
import com.pelletia.jxhd.application.homework.pojo.HomeWorkAttachmentPojo;
import com.pelletia.jxhd.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 实现附件多张图片查看的类
 */
public class ImagePagerAndOtherOptionActivity extends BaseActivity {

	/**
	 * 图片类型的ArrayList
	 */
	public static final String EXTRA_IMAGE_LIST = "picList";
	
	/**
	 * 将当前点击的图片传入
	 */
	public static final String EXTRA_IMAGE_SINGLE = "picSingle";

	HackyViewPager mPager;
	
	TextView indicator;
	
	/**
	 * Prefix that the adapter joins with each attachment's relative path to form its image
	 * address.
	 */
	String imgUri = ServerRequestClient.getInstance().getSecondaryServerUrl();
	private ImagePagerAdapter mAdapter;

	/**
	 * 存取图片类型的ArrayList
	 */
	private ArrayList picList;
	private View menuButton;
	private View returnButton;

	// 被点击的图片的位置
	int pagerPosition;
	
	private static final int REQUEST_SAVE = 0;

	/**
	 * 退出时的处理
	 */
	final void exit() {

		// The adapter holds this same list object, so clearing it also empties the pager; after a
		// back press this runs twice, since onDestroy of a finishing activity calls exit again.
		if (picList != null) {
			picList.clear();
		}
		// 解除页面切换监听
		mPager.setOnPageChangeListener(null);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_SAVE && resultCode == RESULT_OK) {// 保存图片
			// Reads the image through the photo attacher of the fragment last passed to
			// setPrimaryItem, that is the page on screen.
			Bitmap bitmap = mAdapter.currentImageFragment.getmAttacher().getDisplayedBitmap();
			String msg = null;
			if (bitmap != null) {
				String path = FileUtils.saveBitmap(bitmap);
				// An empty path string from saveBitmap is treated as a failed save.
				if (!"".equals(path)) {
					msg = getString(R.string.photo_save_success) + path;
					
					try {
						// Also registers the file with the gallery; a missing file only prints the
						// stack trace, and the success toast still shows.
						MediaStore.Images.Media.insertImage(getContentResolver(), path, "", "");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					sendBroad(path);
				} else {
					msg = getString(R.string.photo_save_failure);
				}
			} else {
				msg = getString(R.string.photo_save_failure);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void sendBroad(String path) {
		// 通知媒体库扫描新保存的文件
		 Intent scanSdCardIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
	        File file=new File(path); 
	        // A file URI limits the scan to the one saved image.
	        Uri uri= Uri.fromFile(file); 
	        scanSdCardIntent.setData(uri); 
	        sendBroadcast(scanSdCardIntent); 
		
	}
	@Override
	public void onBackPressed() {

		// finish过程中要干掉数据
		exit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_pager_and_other_option);

		// 从intent里得到被点击的图片的位置
		pagerPosition = ((HomeWorkAttachmentPojo)getIntent().getSerializableExtra(EXTRA_IMAGE_SINGLE)).getSerId();
		
		// 得到图片类型的ArrayList
		picList = (ArrayList) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		mPager = (HackyViewPager) findViewById(R.id.pager);

		mAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), picList);

		// 设置适配器
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);

		// 格式化页码指示文字
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		// Starts at page 1; when pagerPosition is nonzero, the later setCurrentItem fires
		// onPageSelected, which rewrites the indicator with the real page.
		indicator.setText(text);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				// Keeps pagerPosition equal to the visible page; for example, swiping to the third
				// image gives position 2 and an indicator built from 3 and the count.
				pagerPosition = position;
			}
			
			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}


		});

		// After recreation, the saved current item replaces the index from the intent, so the user
		// stays on the page they were viewing.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// 设置当前的位置
		mPager.setCurrentItem(pagerPosition);

		findViewById(R.id.layout_detail).setVisibility(View.GONE);
		menuButton = findViewById(R.id.menu_button);
		returnButton = findViewById(R.id.return_button);
		TextView themeTxtView = (TextView) findViewById(R.id.photos_theme);
		Intent intent = this.getIntent();
		String themeStr = intent.getStringExtra("themeName");
		themeTxtView.setText(themeStr );
		
		menuButton.setOnClickListener(new ButtonClickListener(this));
		returnButton.setOnClickListener(new ButtonClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// 在Activity被销毁的过程中也干掉数据; not when it is only recreated (e.g. on rotation), since
		// the new instance reads the same list from the same intent.
		if (isFinishing()) {
			exit();
		}
		super.onDestroy();
	}

	/**
	 * 暂存被点击的图片位置
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// 设置当前Activity的实例将被销毁时暂存状态
		super.onSaveInstanceState(outState);
		// Stores the visible page, which onCreate reads back under STATE_POSITION.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	
	
}
