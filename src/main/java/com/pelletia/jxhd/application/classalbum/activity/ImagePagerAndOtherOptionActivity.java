/*
 * Shows a full-screen pager over the photo list passed in the intent, opening at the tapped
 * photo's position and keeping a page indicator and pagerPosition in step with swipes. Clicks go
 * to ButtonClickListener. Its menu path returns here through onActivityResult with REQUEST_SAVE,
 * which saves the primary page's bitmap, registers it with MediaStore and the media scanner, and
 * reports the outcome in a toast. exit() clears the list shared with the adapter and finishes; it
 * runs from back, the return button and a finishing onDestroy.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.app.Activity;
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
import com.pelletia.jxhd.application.classalbum.pojo.ThemeAllPojo;
import com.pelletia.jxhd.application.classcircle.view.HackyViewPager;
import com.pelletia.jxhd.application.classcircle.view.ImageDetailFragment;
import com.pelletia.jxhd.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ImagePagerAndOtherOptionActivity extends BaseActivity {

    private static final String STATE_POSITION = "STATE_POSITION";
    
    /**
     * Read once per activity instance; the adapter puts it in front of each photo path.
     */
    String imgUri =ServerRequestClient.getInstance().getSecondaryServerUrl();
 
    HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Index of the page on screen. It starts from the tapped photo's serId, is overridden by saved
     * state, and is updated in onPageSelected. ButtonClickListener reads it.
     */
    int pagerPosition;
    TextView indicator;
    ArrayList picList;
    private TextView photosDetail;
    private View menuButton;
    private View returnButton;
    public static final String EXTRA_IMAGE_LIST = "picList";
    public static final String EXTRA_IMAGE_SINGLE = "picSingle";
    
    static final int REQUEST_SAVE = 0;
    
    /**
     * Runs from back, the return button and onDestroy, so it can run twice. The adapter holds this
     * same list, so clearing it also empties the pager's data, and the adapter is told so.
     */
    final void exit() {
    	if (picList != null) {
			picList.clear();
			mAdapter.notifyDataSetChanged();
		}
    	mPager.setOnPageChangeListener(null);
        finish();
    }

    // Asks the media scanner to index the saved file
    private void sendBroad(String path) {
        Intent localIntent = new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // The saved file is passed to the scanner as a file URI.
        localIntent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(localIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ButtonClickListener starts SlipIntoActivity with REQUEST_SAVE.
        if (requestCode == REQUEST_SAVE) {
            if (resultCode == Activity.RESULT_OK) {
                // Saves whichever fragment the adapter last reported as primary, which is the page
                // currently on screen. A recreated screen gets the result before the pager has set
                // one, and that counts as no picture.
                ImageDetailFragment current = mAdapter.currentImageFragment;
                Bitmap bmp = current == null ? null : current.getmAttacher().getDisplayedBitmap();
                String content;
                if (bmp != null) {
                    // This check treats an empty returned path as a failed save.
                    String path = FileUtils.saveBitmap(bmp);
                    if (!"".equals(path)) {
                        content = getString(R.string.photo_save_success) + path;
                        // A failed MediaStore insert is only logged; the success text is already
                        // set and the scanner broadcast is still sent.
                        try {
                            MediaStore.Images.Media.insertImage(getContentResolver(),
                                    path, "", "");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        sendBroad(path);
                    } else {
                        content = getString(R.string.photo_save_failure);
                    }
                } else {
                    content = getString(R.string.photo_save_failure);
                }
                Toast.makeText(ImagePagerAndOtherOptionActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        }
        // super runs for every request code, not only REQUEST_SAVE.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_pager_and_other_option);

        // The tapped photo's serId is used directly as the start index into picList. Both extras
        // must be present and of these types, or onCreate throws.
        pagerPosition = ((ThemeAllPojo)getIntent().getSerializableExtra(EXTRA_IMAGE_SINGLE)).getSerId();
        picList = (ArrayList) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(this,getSupportFragmentManager(), picList);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        // Starts at 1 of count. For a start page other than 0, setCurrentItem below runs
        // onPageSelected, which rewrites it; for example, start 2 of 5 gives 3 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator format gets the one-based page and the total count, so position 4
                // of 10 gives 5 and 10.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                pagerPosition = position;
            }

        });

        // A restored position wins over the intent's start index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

        photosDetail = (TextView) findViewById(R.id.photos_detail);
        menuButton = findViewById(R.id.menu_button);
        returnButton = findViewById(R.id.return_button);
        
        TextView textView = (TextView)findViewById(R.id.photos_theme);
        String theme = this.getIntent().getStringExtra("themeName");
        textView.setText(theme);
        
        // Each view gets its own listener instance, all bound to this activity.
        menuButton.setOnClickListener(new ButtonClickListener(this));
        returnButton.setOnClickListener(new ButtonClickListener(this));
        photosDetail.setOnClickListener(new ButtonClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Only a screen that is closing is tidied up; one destroyed to be recreated (rotation)
        // keeps its list and is not finished.
        if (isFinishing()) {
            exit();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back as STATE_POSITION in onCreate.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

}
