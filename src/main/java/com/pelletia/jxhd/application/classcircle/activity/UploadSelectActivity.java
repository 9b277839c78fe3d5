package com.pelletia.jxhd.application.classcircle.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.util.FileUtils;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 上传图片和拍照上传选择
 */

public class UploadSelectActivity extends Activity implements View.OnClickListener {
    public static final int TAKE_PHOTO = 0;
    public static final int PICK_PHOTO = 1;

    /**
     * Target file of the last photo request; set in onClick before the camera starts, kept in the
     * saved state, and read back when its result arrives.
     */
    private String path = "";

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // 向Activity返回拍照所得图片
            intent.putExtra("path", path);
            // Callers tell which branch filled the result by comparing the flag with these
            // constants.
            intent.putExtra("flag", TAKE_PHOTO);
        } else if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            // 向Activity返回选择的图片集合
            intent.putExtra("flag", PICK_PHOTO);
            intent.putStringArrayListExtra("all_path", data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
        }
        // A camera or picker left without a choice is passed on as cancelled.
        setResult(resultCode, intent);
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onClick(View v) {
        if (v.getId() == R.id.photos_take) {
            // 拍照模式
            path = "/jxhdjs/images/" + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("mime_type", "image/jpeg");
            // The camera writes the image to this Uri, so the saved path, not the returned data,
            // identifies the picture.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(path));
            startActivityForResult(intent, TAKE_PHOTO);
        } else if (v.getId() == R.id.photos_pick) {
            // 图库多选模式
            Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
            // The picker hides its own camera tile because photos_take already covers capture.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
            // Caps the selection at nine images.
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, PICK_PHOTO);
        } else {
            // 退出模式
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_upload_select);
        // Recreated while the camera was in front: its target file is still the one asked for
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path", "");
        }
        findViewById(R.id.photos_take).setOnClickListener(this);
        findViewById(R.id.photos_pick).setOnClickListener(this);
        findViewById(R.id.photos_quit).setOnClickListener(this);
    }
}
