// Local stand-in for the image selector, written for this project; it uses no network.
// Lists the jpg/jpeg/png files in the phone's Pictures and DCIM folders; the user ticks up to
// EXTRA_SELECT_COUNT of them and 确定 returns RESULT_OK with their absolute paths as a String
// ArrayList under EXTRA_RESULT. Back leaves the result at RESULT_CANCELED. There is no camera
// tile, so EXTRA_SHOW_CAMERA is accepted and ignored.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

	/** 结果：所选图片的绝对路径，ArrayList<String> */
	public static final String EXTRA_RESULT = "select_result";
	/** 是否显示拍照（本实现没有拍照） */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	/** 最多可选张数 */
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	/** 选择模式：MODE_SINGLE 或 MODE_MULTI */
	public static final String EXTRA_SELECT_MODE = "select_count_mode";

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static final int DEFAULT_SELECT_COUNT = 9;

	private final List<File> images = new ArrayList<File>();
	private ListView listView;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择图片");
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_SELECT_COUNT);
		if (getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE) {
			// Single mode here still needs 确定 after one tick, while the multi-image-selector
			// library's single mode returns as soon as an image is tapped.
			maxCount = 1;
		}

		// Only these two folders are walked here, whereas the multi-image-selector library queries
		// the media store for the images on external storage.
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		// 最新的排在前面
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File image : images) {
			names.add(image.getName());
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 超过上限时撤销这次勾选
				if (listView.getCheckedItemCount() > maxCount) {
					listView.setItemChecked(position, false);
					Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < images.size(); i++) {
					if (checked.get(i)) {
						result.add(images.get(i).getAbsolutePath());
					}
				}
				Intent data = new Intent();
				data.putStringArrayListExtra(EXTRA_RESULT, result);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(ok, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/**
	 * 递归收集目录下的 jpg/jpeg/png 文件
	 */
	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				collect(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file);
			}
		}
	}
}
