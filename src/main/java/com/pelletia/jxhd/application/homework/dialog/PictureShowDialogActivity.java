/*
 * Full-screen viewer that pages through the picture attachments passed in the launching Intent and
 * lets the user drag and pinch-zoom each one. Each image is loaded from the secondary server URL
 * plus the attachment's getFjlj value. onCreate builds one SmartImageView per list entry and opens
 * the page given by the single attachment's getSerId, and onPageSelected switches imgView and pic
 * to the new page. Each load reports back through getBitmap, which stores bmp, centres it and only
 * then attaches the touch listener. The shared matrix holds the current pan and zoom and is reset
 * on every page change. The menu button starts SlipIntoActivity, and an OK result saves bmp and
 * registers it with the media store.
 */
package com.pelletia.jxhd.application.homework.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.application.classalbum.activity.SlipIntoActivity;
import com.pelletia.jxhd.application.classalbum.adapter.ImageViewPagerAdapter;
import com.pelletia.jxhd.application.homework.pojo.HomeWorkAttachmentPojo;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.view.smartImageView.BitmapListener;
import com.pelletia.jxhd.view.smartImageView.ImageCache;
import com.pelletia.jxhd.view.smartImageView.SmartImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing picture details
 * 图片详情查看对话框
 */
@SuppressLint("FloatMath")
public class PictureShowDialogActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
		BitmapListener {
	
	/**
	 * Display size in pixels, read once in onCreate; center compares the mapped bitmap bounds
	 * against these.
	 */
	private int screenHeight;
	private int screenWidth;

	private HomeWorkAttachmentPojo pic;
	/**
	 * Holds HomeWorkAttachmentPojo entries whose positions match the pager positions; its size
	 * fixes the page count.
	 */
	private ArrayList pics;

	ImageViewPagerAdapter adapter;
	ViewPager imgViewPager;

	private View menuButton;
	private View returnButton;
	/**
	 * View of the current page; onTouch and center act on this view, not on whichever view raised
	 * the event.
	 */
	private SmartImageView imgView;
	/**
	 * Bitmap last delivered to getBitmap, or the default drawable when that delivery was null;
	 * center measures it and onActivityResult saves it.
	 */
	private Bitmap bmp;

	/**
	 * onTouch is in DRAG from first finger down until a finger lifts, and in ZOOM once a second
	 * finger lands more than 10 pixels from the first.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Upper zoom limit: when a pinch passes it, checkView puts back the matrix saved at the start
	 * of the gesture.
	 */
	static final float MAX_SCALE = 10.0f;

	int mode = NONE;
	/**
	 * matrix is the live pan and zoom; savedMatrix snapshots it at each gesture start, so every
	 * move is applied to that snapshot instead of piling up per event.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * prev is the first finger's down point, mid is the two-finger midpoint used as the scaling
	 * pivot, and dist is the finger spacing when the second finger landed.
	 */
	PointF prev = new PointF();
	PointF mid = new PointF();
	float minScaleR = 1f;
	float dist = 1f;

	/**
	 * One SmartImageView per attachment, indexed like pics and handed to the pager adapter.
	 */
	private List imgViewList = new ArrayList<View>();

	/**
	 * onActivityResult saves only for this request code together with RESULT_OK.
	 */
	private final static int REQUEST_SAVE = 0;
	public final static int RESULT_CODE_NOFOUND = 200;

	private boolean isClickable;

	/**
	 * Base URL put in front of every attachment's getFjlj value when loading.
	 */
	private String imgUri = ServerRequestClient.getInstance().getSecondaryServerUrl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings come before setContentView, because requestWindowFeature must be
		// called before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_magnify_dialog);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// The window is sized to the measured display so it fills the screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = screenHeight;
		lp.width = screenWidth;
		getWindow().setAttributes(lp);

		this.findViewById(R.id.layout_detail).setVisibility(View.GONE);
		menuButton = findViewById(R.id.menu_button);
		returnButton = findViewById(R.id.return_button);

		((TextView) findViewById(R.id.photos_theme)).setText(getIntent()
				.getStringExtra("themeName"));
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));

		imgViewPager = (ViewPager) findViewById(R.id.img_viewpager);
		menuButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		// picList must be present and picSingle's getSerId must lie in 0..size-1, or the size and
		// get calls below throw.
		pic = (HomeWorkAttachmentPojo) getIntent().getSerializableExtra("picSingle");
		pics = (ArrayList) getIntent().getSerializableExtra("picList");
		int picCount = pics.size();
		for (int i = 0; i < picCount; i++) {
			SmartImageView picView = new SmartImageView(this);
			picView.setScaleType(ImageView.ScaleType.MATRIX);
			imgViewList.add(picView);
		}

		imgView = (SmartImageView) imgViewList.get(pic.getSerId());
		adapter = new ImageViewPagerAdapter(imgViewList);
		imgViewPager.setAdapter(adapter);
		imgViewPager.setOnPageChangeListener(this);
		imgViewPager.setCurrentItem(pic.getSerId());
		// This activity, a BitmapListener, is passed to load, so the result arrives through
		// getBitmap.
		imgView.load(
				imgUri + pic.getFjlj(),
				R.drawable.default_pic,
				this, this);

	}

	@Override
	public void onBackPressed() {
		// exit clears the lists, detaches the page listener and finishes before super runs the
		// usual back handling.
		exit();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.return_button:
			exit();
			break;
		case R.id.menu_button:
			// A RESULT_OK reply from this screen triggers the save in onActivityResult.
			Intent i = new Intent(getApplicationContext(),
					SlipIntoActivity.class);
			startActivityForResult(i, REQUEST_SAVE);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int pos) {
	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// The new page starts unzoomed; pics.get(pos) relies on pics and imgViewList sharing
		// positions, and every selection reloads the image.
		matrix.reset();
		imgView = (SmartImageView) imgViewList.get(pos);
		pic = (HomeWorkAttachmentPojo) pics.get(pos);
		imgView.load(
				imgUri + pic.getFjlj(),
				R.drawable.default_pic,
				this, this);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		// Masking off the pointer-index bits lets ACTION_POINTER_DOWN and ACTION_POINTER_UP be
		// matched.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the pager from taking the gesture; center hands it back once an image edge is
			// on screen.
			imgViewPager.requestDisallowInterceptTouchEvent(true);
			isClickable = true;
			savedMatrix.set(matrix);
			prev.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// dist is recorded even for a close pair, but only a spacing over 10 pixels enters
			// ZOOM, so the division in ACTION_MOVE never uses a near-zero dist.
			dist = spacing(event);
			if (spacing(event) > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			isClickable = false;
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is taken from the down point, not the last event: down at (100,200)
				// and a move to (130,190) translate savedMatrix by (30,-10).
				float xDistance = event.getX() - prev.x;
				float yDistance = event.getY() - prev.y;
				matrix.postTranslate(xDistance, yDistance);
				if ((Math.abs(xDistance) <= 1) || (Math.abs(yDistance) <= 1)) {
					isClickable = true;
				}
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Scale is relative to the spacing at second-finger down: fingers 100 px apart
					// that spread to 250 give tScale 2.5 about mid.
					float tScale = newDist / dist;
					matrix.postScale(tScale, tScale, mid.x, mid.y);
				}
			}
			break;
		}
		// The matrix is pushed to the view and then limited and recentred by checkView; returning
		// true consumes every event, so later moves reach this listener.
		imgView.setImageMatrix(matrix);
		checkView();
		return true;
	}

	private void center() {
		center(true, true);
	}

	/**
	 * Maps the bitmap rectangle through the current matrix and shifts it on each axis. An image
	 * smaller than the screen on that axis is centred, and a larger one is pulled back so no gap
	 * shows at an edge. For example, a 400-px-wide image with left at 0 on a 1080-px screen gets
	 * deltaX = (1080-400)/2 - 0 = 340. bmp must be set before this is called.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
		m.mapRect(rect);
		// let the pager take over swiping once an image edge is on screen
		if ((rect.right <= screenWidth) || (rect.left >= 0))
			imgViewPager.requestDisallowInterceptTouchEvent(false);
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = imgView.getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				// Wider than the screen with a gap on the right: the right edge moves to the
				// screen edge.
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Limits apply only during a pinch and read the x-scale entry f[0]. Below minScaleR the matrix
	 * becomes a pure scale with its translation dropped, and above MAX_SCALE it reverts to the
	 * snapshot; center runs in every mode.
	 */
	private void checkView() {
		float[] f = new float[9];
		matrix.getValues(f);
		if (mode == ZOOM) {
			if (f[0] < minScaleR) {
				matrix.setScale(minScaleR, minScaleR);
			}
			if (f[0] > MAX_SCALE) {
				matrix.set(savedMatrix);
			}
		}
		center();
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two; it is only reached from the
	 * two-finger paths.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance between the first two pointers: (0,0) and (30,40) give 50.
		return FloatMath.sqrt(x * x + y * y);
	}

	private void exit() {
		if (pics != null) {
			pics.clear();
		}
		imgViewList.clear();
		imgViewPager.setOnPageChangeListener(null);
		finish();
	}

	@Override
	public void getBitmap(Bitmap bitmap) {
		// A null bitmap falls back to the default drawable so center has dimensions to measure;
		// the touch listener is attached only here, after bmp is set.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (bitmap != null) {
			bmp = bitmap;
		} else {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_pic);
		}
		center();
		imgView.setImageMatrix(matrix);
		imgView.setOnTouchListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An empty path from FileUtils.saveBitmap counts as failure. On success the file is
		// inserted into MediaStore and sent to the media scanner, and a toast reports either
		// outcome.
		if ((requestCode == REQUEST_SAVE) && (resultCode == RESULT_OK)) {
			String msg = "";
			if (bmp != null) {
				String path = FileUtils.saveBitmap(bmp);
				if (!"".equals(path)) {
					msg = getString(R.string.photo_save_success)
							+ path;
					try {
						MediaStore.Images.Media.insertImage(
								getContentResolver(), path, "", "");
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
		// Scan-file broadcast with a file Uri, so the media scanner indexes the saved image.
		Intent intent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri uri = Uri.fromFile(new File(path));
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * Removes the given paths from ImageCache and recycles bmp, doing neither when bmp is null or
	 * already recycled; after this bmp can no longer be drawn or saved.
	 */
	private void releaseResource(String... pathList) {
		if ((bmp != null) && (!bmp.isRecycled())) {
			ImageCache.getInstance().clear(pathList);
			bmp.recycle();
		}
	}
}
