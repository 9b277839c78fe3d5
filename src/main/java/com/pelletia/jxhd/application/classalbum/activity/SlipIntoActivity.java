/*
 * A menu screen with save and cancel. Save sets RESULT_OK and finishes. Cancel finishes without
 * setting a result, so the caller sees RESULT_CANCELED. Any touch that reaches the activity itself
 * also finishes it.
 */
package com.pelletia.jxhd.application.classalbum.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.pelletia.jxhd.R;

/**
 * 查看大图时从底部滑入的菜单：“保存到手机”返回 RESULT_OK，由打开它的页面保存当前图片；
 * “取消”或点击菜单外关闭，不返回结果。
 */
public class SlipIntoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classalbum_slip_into);
		findViewById(R.id.slip_into_save).setOnClickListener(this);
		findViewById(R.id.slip_into_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slip_into_save:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.slip_into_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击菜单以外的地方关闭
		finish();
		return true;
	}
}
