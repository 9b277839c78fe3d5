package com.pelletia.jxhd.view.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelletia.jxhd.R;

/**
 * 对话框
 */
public class LoadingDialog extends AlertDialog {

	private TextView messageView;

	private String message = null;

	public LoadingDialog(Context context, String message) {
		super(context);
		this.message = message;
		// Not cancelable, so the back key and outside taps never close it; the owner must dismiss
		// it.
		setCancelable(false);
	}

	/**
	 * 设置信息
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
		// 对话框尚未显示时，onCreate里再设置
		if (null != messageView) {
			messageView.setText(this.message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_loading);
		messageView = (TextView) findViewById(R.id.tips_loading_msg);
		// The message from the constructor, or from setMessage before the first show, is shown
		// here, once the layout exists.
		messageView.setText(message);

	}
}
