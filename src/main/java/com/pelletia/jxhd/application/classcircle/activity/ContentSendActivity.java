/*
 * Builds a post from text and picked photos shown as thumbnails in a grid of four cells per
 * TableRow, with the add-button cell kept after the last picture. Tapping add starts
 * UploadSelectActivity. onActivityResult starts one PictureSelectTask per returned path; each task
 * decodes a small thumbnail in the background and inserts it into the grid on the UI thread.
 * bmpList, imgPaths and takePhotoPaths are shared by these tasks, the delete dialog, clear and the
 * send path. Send passes imgPaths to sendReleaseRequest, and a success response clears everything
 * and finishes.
 */
package com.pelletia.jxhd.application.classcircle.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.util.FileUtils;
import com.pelletia.jxhd.image.BitmapUtils;
import com.pelletia.jxhd.application.classcircle.action.ContentSendAction;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈动态发布Activity
 */
public class ContentSendActivity extends NavigationActivity implements OnClickListener, ResponseCallback {

	/**
	 * onClick compares a view's tag with this value to recognise the add button.
	 */
	private static final String TAG_ADD_IMAGE = "imageAdd";	//图片添加按钮标识

	/**
	 * Request code for the picker screen; onActivityResult handles only results that carry it.
	 */
	private static final int UPLOAD_SELECT = 0;				//拍照和相册选择界面标识

	/** 图片间横向间距 */
	private final int IMAGE_SPACE = 2;

	/** 一行显示图片数量 */
	private final int IMAGE_COUNT = 4;

	private EditText txtContent;							//文字描述
	private ImageView addImage;								//图片添加按钮

	TableLayout imgTable;									//用来保存所有图片
	RelativeLayout addImageLayout;							//用来保存添加按钮，方便排序
	RelativeLayout.LayoutParams imageContentParams;			//图片显示内容类
	/**
	 * Side of the square picture inside a cell; onPostExecute also multiplies it by the row count
	 * to give the height parameter of a new row.
	 */
	int imageContentWidth;									//图片显示的方格宽度
	TableRow.LayoutParams imageLayoutParams;				//图片显示布局类
	private int imageLayoutSize;							//图片显示布局尺寸
	/**
	 * Starts at -1 so the first thumbnail gets ser tag 0, its index in bmpList at the time it is
	 * added.
	 */
	int i = -1;												//图片序号，用来对图片进行排序
	/**
	 * Thumbnails are appended in the order their tasks complete, so they can be recycled later.
	 */
	List bmpList = new ArrayList();	//存放所有选择的图片的bitmap，以便回收
	/**
	 * Paths of the shown pictures, in display order; this list is what gets uploaded.
	 */
	List imgPaths = new ArrayList();

	/**拍照图片的路径列表*/
	private List takePhotoPaths = new ArrayList();

	private ContentSendAction action;

	/**
	 * 清空前一次相册选择或者拍照选择的所有的图片，回收所有的Bitmap
	 * 
	 * @param backFlag
	 *            为false时同时清空文字内容并重置图片布局
	 */
	private void clear(boolean backFlag) {
		// 回收所有的Bitmap
		for (Iterator it = bmpList.iterator(); it.hasNext();) {
			Bitmap bitmap = (Bitmap) it.next();
			// Null and already recycled bitmaps are skipped, so clear and releaseResource can both
			// run over the same list.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		// 删除所有的拍照后生成的文件
		for (Iterator it = takePhotoPaths.iterator(); it.hasNext();) {
			String path = (String) it.next();
			// Only files made by the camera are listed here, so gallery picks are never deleted;
			// the boolean result of delete is ignored.
			new File(path).delete();
		}

		// The lists are emptied only after recycling and deleting, so those loops still see every
		// entry.
		bmpList.clear();
		imgPaths.clear();
		takePhotoPaths.clear();

		// 不保留内容时，清空文字和图片布局
		if (backFlag == false) {
			// With backFlag false the text, all rows and the add cell are thrown away, and
			// initUploadModel then rebuilds a single row holding a new add cell.
			txtContent.setText(""); //清空文本内容
			for (int i = 0; i < imgTable.getChildCount(); i++) {
				TableRow row = (TableRow) imgTable.getChildAt(0); // 清空首行的图片
				row.removeAllViews();
			}
			imgTable.removeAllViews(); // 删除所有图片

			// 再重新初始化
			initUploadModel();
		}
	}

	/** 删除选择的图片 */
	final void deleteImage(View v) {
		// 删除所选的图片所在容器
		TableRow trow = (TableRow) v.getParent().getParent();
		// The image's parent is its cell and the cell's parent is the row, so this removes the
		// whole cell.
		trow.removeViewInLayout((RelativeLayout) v.getParent());

		// 若图片来自于拍照，则删除该图片文件
		String path = (String) v.getTag(R.id.img_path);
		// onPostExecute sets this tag on every thumbnail, so the unboxing always finds a value.
		boolean isTakePhoto = (Boolean) v.getTag(R.id.take_photo);
		if (path != null && isTakePhoto) {
			new File(path).delete();
		}
		// remove(Object) drops the first equal entry; this is a no-op for lists that do not hold
		// the path.
		imgPaths.remove(path);
		takePhotoPaths.remove(path);

		// 取图片序号
		int i = (Integer) v.getTag(R.id.ser);

		// 获取其位图
		Bitmap bitmap = (Bitmap) bmpList.get(i);

		// 回收
		if (bitmap != null && !bitmap.isRecycled()) {
			// The recycled bitmap stays in bmpList; the isRecycled checks in clear and
			// releaseResource then skip it.
			bitmap.recycle();
		}

		@SuppressWarnings("unchecked")
		List<RelativeLayout> images = new ArrayList();

		// 取出所有已添加图片
		int rowNum = imgTable.getChildCount();
		// The collected cells include the add cell, which sits in the last row.
		for (int j = 0; j < rowNum; j++) {
			TableRow row = (TableRow) imgTable.getChildAt(j);
			int num = row.getChildCount();
			for (int k = 0; k < num; k++) {
				RelativeLayout layout = (RelativeLayout) row.getChildAt(k);
				images.add(layout);
			}
		}

		// 清空所有行的图片
		for (int j = 0; j < rowNum; j++) {
			TableRow row = (TableRow) imgTable.getChildAt(j);
			row.removeAllViews();
		}

		// 重新排列所有图片
		int size = images.size();	//图片数量（已减1）
    	
		//若数量恰为4的倍数，则删除多余的最后一行
		if (images.size() % 4 == 0){
			// images counts the remaining pictures plus the add cell. Example: with [p1 p2 p3
			// p4][add], deleting p2 leaves 4 cells, which fit in one row, so the now empty last
			// row is removed. With [p1..p4][p5 add], deleting p1 leaves 5 cells and both rows
			// stay.
			imgTable.removeViewAt(imgTable.getChildCount() - 1);
		}
		
		int row = 0;
		// The cells are refilled in their old order, four per row, so the add cell ends up last
		// again.
		for (int j = 0; j < size; j++) {
			TableRow tRow = (TableRow) imgTable.getChildAt(row);
			tRow.addView(images.get(j));

			//若该行已排满4张图片则换行
			if (tRow.getChildCount() == IMAGE_COUNT) {
				// After a row reaches four cells, the next cell goes to the following row; the row
				// count fits because an empty row was removed above.
				row++;
			}
		}

		// 显示图片添加按钮
		if (addImageLayout.getVisibility() == View.GONE) {
			addImageLayout.setVisibility(View.VISIBLE);
		}
	}

	/**退出前校验是否有未发布的内容*/
	private void exitValid() {
		if (imgTable != null) {
			// When there are no pictures the first row holds only the add cell, so a count of 0
			// means the post has no pictures.
			int imgNum = ((TableRow) imgTable.getChildAt(0))
					.getChildCount() - 1; // 图片数量
			String txt = txtContent.getText().toString().trim();
			if (imgNum == 0 && "".equals(txt)) {
				releaseResource();
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// Negative button: confirm, release the thumbnails and leave with RESULT_CANCELED.
				// Positive button: only closes the dialog.
				final PhotoDeleteDialog dialog = new PhotoDeleteDialog(ContentSendActivity.this);
				dialog.setMessage(getString(R.string.circle_exit_msg));
				dialog.setNegativeButton(getString(R.string.circle_delete_sure), new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						releaseResource();
						setResult(RESULT_CANCELED);
						finish();
					}
				});
				dialog.setPositiveButton(getString(R.string.photo_quit), new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		}
		
	}

	/**
	 * 图片选择类
	 */
	class PictureSelectTask extends AsyncTask<Integer, Integer, Bitmap> {
		// 该异步线程关联的上下文
		private Context context;
		/**
		 * onPostExecute compares this with UploadSelectActivity.TAKE_PHOTO to decide the
		 * take_photo tag.
		 */
		private int flag = -1; // 区分相册和图片的标识，0：拍照，1：相册
		private String path = ""; // 传入图片的路径

		public PictureSelectTask(Context context, int flag, String path) {
			super();
			this.context = context;
			this.flag = flag;
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// params[0] is the EXIF rotation in degrees, read in onActivityResult; 0 skips the
			// rotation.
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 84, 84); // 预显示图片，缩小尺寸
			// 按拍照记录的角度转正
			if (bitmap != null && params[0] != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(params[0]);
				// The rotated copy replaces the reference, so only the rotated bitmap goes into
				// bmpList.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// If decoding fails, nothing is added to the grid, bmpList or imgPaths.
			if (bitmap != null) {
				// 取最后一行
				TableRow row = (TableRow) imgTable
						.getChildAt(imgTable.getChildCount() - 1);

				// 将图片添加按钮移除
				row.removeView(addImageLayout);

				RelativeLayout layout = new RelativeLayout(context);
				layout.setTag(imgTable.getChildCount() - 1); // 方便之后的排序操作
				layout.setLayoutParams(imageLayoutParams);

				ImageView image = new ImageView(context);
				image.setOnLongClickListener(new OnLongClickEvent(image)); //设置其长按事件
				image.setLayoutParams(imageContentParams);
				image.setImageBitmap(bitmap);
				image.setTag(R.id.img_path, path); // 保存图片路径

				// ser matches this bitmap's index in bmpList, because the bitmap is appended just
				// below.
				i++; // 序号后移一个,方便排序

				image.setTag(R.id.ser, i); //设置第i图片

				// 判断是否为拍照所得，是则在删除时删除该图片
				if (flag == UploadSelectActivity.TAKE_PHOTO) {
					image.setTag(R.id.take_photo, true);
				} else {
					image.setTag(R.id.take_photo, false);
				}

				bmpList.add(bitmap);
				image.setScaleType(ScaleType.FIT_XY);
				layout.addView(image);
				// If the row already has three cells, the picture becomes its fourth and the add
				// cell moves to a new row. For example, with one existing row the new row is given
				// a height parameter of 2 × imageContentWidth. Otherwise the add cell goes back
				// right after the picture.
				imgPaths.add(path);
				// 判断该行加入此图片后是否已满，若满则新建一行放置添加按钮
				if (row.getChildCount() == (IMAGE_COUNT - 1)) {

					// 将图片添加到容器
					row.addView(layout);

					// 将新容器添加到图片容器
					TableRow newRow = new TableRow(context);

					// 重新设定布局
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							imageContentWidth
									* (imgTable.getChildCount() + 1));

					//将添加按钮移入新行
					newRow.addView(addImageLayout);

					//插入新行
					imgTable.addView(newRow, imgTable.getChildCount(), params);
				} else {
					// 将图片添加到容器
					row.addView(layout);

					// 将图片添加按钮移入末尾
					row.addView(addImageLayout);
				}
				super.onPostExecute(bitmap);
			}

		}
	}

	/**
	 * 初始化发布模块
	 */
	private void initUploadModel() {
		// 创建一个TableRow
		TableRow trow = new TableRow(this);

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 计算图片布局参数
		imageLayoutSize = (dm.widthPixels - 5 * IMAGE_SPACE) / IMAGE_COUNT; // 布局大小

		// 计算图片布局参数
		imageLayoutParams = new TableRow.LayoutParams(imageLayoutSize,
				imageLayoutSize);
		// Cell side = (screen width − 5 gaps) / 4. On a 720 px screen: (720 − 10) / 4 = 177, with
		// a 2 px margin on every side.
		imageLayoutParams.setMargins(IMAGE_SPACE, IMAGE_SPACE, IMAGE_SPACE,
				IMAGE_SPACE);

		//创建图片按钮所在布局
		addImageLayout = new RelativeLayout(this);
		addImageLayout.setLayoutParams(imageLayoutParams);

		// 创建图片布局参数，使其位于左下方
		imageContentWidth = imageLayoutSize - IMAGE_SPACE; //放置图片的空间所占宽度
		// Multiplying before dividing keeps precision: with a 177 px cell, 7 × 175 / 8 = 153.
		imageContentWidth = 7 * imageContentWidth / 8; // 图片显示所占大小为布局的7/8
		imageContentParams = new RelativeLayout.LayoutParams(
				imageContentWidth, imageContentWidth);
		// Pins the picture to the cell's bottom-left corner.
		imageContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); //设置图片放置底部
		// The picture is pinned to the cell's bottom-left corner, which leaves a small gap at the
		// top and the right.
		imageContentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);  //设置图片放置左边

		// 实例化图片按钮
		addImage = new ImageView(this);
		addImage.setLayoutParams(imageContentParams);
		addImage.setImageResource(R.drawable.add_carema);
		addImage.setScaleType(ScaleType.FIT_XY);	//设置拉伸至填完整view
		// This tag is how onClick tells the add button apart from the thumbnails.
		addImage.setTag(TAG_ADD_IMAGE);
		addImage.setOnClickListener(this);	//设置监听事件

		addImageLayout.addView(addImage); //添加图片按钮

		// 将图片按钮所在布局加入行中
		trow.addView(addImageLayout);

		//添加行至容器中
		imgTable.addView(trow);
	}

	/**
	 * 图片长按删除事件类
	 *
	 */
	class OnLongClickEvent implements OnLongClickListener {
		View view;

		public OnLongClickEvent(View view) {
			// The stored thumbnail is what the dialog's confirm button later passes to
			// deleteImage.
			this.view = view;
		}

		@Override
		public boolean onLongClick(View v) {
			final PhotoDeleteDialog dialog = new PhotoDeleteDialog(ContentSendActivity.this);
			dialog.setMessage(getString(R.string.msg_photo_delete));
			dialog.setNegativeButton(getString(R.string.circle_delete_sure), new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					deleteImage(view);
					
				}
			});
			dialog.setPositiveButton(getString(R.string.photo_quit), new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			// Returning true consumes the long press, so no click is also delivered.
			return true;
		}
	}

	final void releaseResource() {
		// 回收所有选择的图片
		for (Iterator it = bmpList.iterator(); it.hasNext();) {
			Bitmap bitmap = (Bitmap) it.next();
    		if(bitmap != null && !bitmap.isRecycled()){
    			bitmap.recycle();
    		}
		}
	}

	@SuppressLint("NewApi")
	private String uri2path(Uri uri) {
		return FileUtils.getPathFromUri(getApplicationContext(), uri);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_photo_text);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, null,
				"", null, CSNAVIGATION_NONE_IMAGE, getString(R.string.circle_title_send), new String[]{});
		// imgTable must be set before initUploadModel adds the first row to it.
		imgTable= (TableLayout)findViewById(R.id.layout_add_image);
		txtContent = (EditText)findViewById(R.id.circle_photo_text_txt);
		// getAction() must return a ContentSendAction for this screen, or this cast throws.
		action = (ContentSendAction) getAction();
		
		initUploadModel();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only leaves through exitValid: at once when there is
		// nothing to lose, otherwise after the user confirms.
		exitValid();
		return;
	}

	@Override
	public void onCSNavigationClick(View view) {
		if (view.getId() == R.id.CSNavigationReturn) {
			exitValid();
		} else {
			final int imgNum = ((TableRow) imgTable.getChildAt(0))
					.getChildCount() - 1; // 图片数量
			final String txt = txtContent.getText().toString().trim();	//文字描述

			// The post may have empty text as long as it has at least one picture.
			if (imgNum == 0 && "".equals(txt)) {
				Toast.makeText(this, getString(R.string.circle_send_empty_msg),
						Toast.LENGTH_SHORT).show();
			} else {
				showLoading(getString(R.string.circle_upload_loading));
				//发布动态
				action.sendReleaseRequest(this, txt, imgPaths);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// 图片添加按钮
		if (TAG_ADD_IMAGE.equals(v.getTag()) == true) {
			Intent intent = new Intent();

			intent.setClass(ContentSendActivity.this,
					UploadSelectActivity.class);

			startActivityForResult(intent, UPLOAD_SELECT);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			/*拍照或相册选择*/
			if (requestCode == UPLOAD_SELECT && resultCode == RESULT_OK) {
				// 判断是相册选择还是拍照选择

				int flag = -1;

				// 选择方式标识，0：拍照，1：相册
				if (data != null) {
					// A missing extra leaves flag at -1, and the method then returns with nothing
					// added.
					flag = data.getIntExtra("flag", -1);
				}

				// 未获取相册或者拍照数据
				if (flag == -1) {
					return;
				}

				// 拍照
				if (flag == UploadSelectActivity.TAKE_PHOTO) {
					// 获取文件路径
					if (data != null) {
						String path = data.getStringExtra("path");
						// The camera file is registered before decoding, so clear deletes it even
						// if its thumbnail never appears.
						String realPath = FileUtils.getFileFromPath(path).getAbsolutePath();
						
						// 读取照片被旋转角度
						int exifRotate = BitmapUtils.readExifRotation(realPath);
						takePhotoPaths.add(realPath); // 表明存在该拍照图片
						// Each photo gets its own task, so several thumbnails can load in the
						// background at once.
						new PictureSelectTask(this, flag, realPath)
								.execute(new Integer[] { exifRotate }); // 执行图片选择异步任务
					}
				}
	
				//相册
				else if (flag == UploadSelectActivity.PICK_PHOTO) {
					// 相册模式为多选
					ArrayList<String> paths = data.getStringArrayListExtra("all_path");

					// 轮询加入的路径数次
					for (String path : paths) {
						// The rotation is read here, on the calling thread, before the task
						// starts.
						int exifRotate = BitmapUtils.readExifRotation(path);
						// 进行多个异步任务的加入
						new PictureSelectTask(this, flag, path)
								.execute(new Integer[] { exifRotate }); // 执行图片选择异步任务
					}
				}
			}
			// super is called only after this screen's own handling; the early return above skips
			// it.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (OutOfMemoryError error) {
			// 内存不足时将添加按钮放回最后一行
			TableRow row = (TableRow) imgTable.getChildAt(imgTable.getChildCount() - 1);
			// If memory runs out, the add cell is put back into the last row so the user can still
			// add pictures.
			row.addView(addImageLayout);
			Toast.makeText(this, "已选择照片太多或太大，可用内存不足", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onFailureResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody, Throwable error) {
		cancelLoading();
		// A failed request keeps all pictures and text, so sending can be tried again.
		Toast.makeText(ContentSendActivity.this, getString(R.string.circle_upload_failure), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode,
			Header[] headers, byte[] responseBody) {
		cancelLoading();
		String data = new String(responseBody);
		String info;
		try {
			JSONObject obj = new JSONObject(data);
			String res = obj.getString("state");
			if ("0".equals(res)) {
				info = getString(R.string.circle_upload_success);
				// On success, clear(false) recycles the thumbnails and deletes camera files before
				// the activity finishes.
				clear(false);
				setResult(RESULT_OK);
				finish();
			} else {
				info = getString(R.string.circle_upload_failure);
			}
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(this, getString(R.string.data_exception_msg), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return false;
	}

}
