/*
 * A dialog whose title, message and single button are filled in through setters after it is
 * already visible. Each setter writes straight into a text view that was looked up once in the
 * constructor.
 */
package com.pelletia.jxhd.application.schoolnotice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelletia.jxhd.R;

/**
 * 公告详情页的提示对话框(标题、提示内容、一个按钮).
 * 构造时即显示,调用方随后设置标题、内容和按钮,关闭由按钮的监听调用dismiss()完成.
 */
public class SchoolNoticeDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private TextView okView;

	public SchoolNoticeDialog(Context context) {
		// R.style.dialog 不带窗口标题,标题显示在布局自己的文本框中
		super(context, R.style.dialog);
		setContentView(R.layout.schoolnotice_dialog);
		this.titleView = (TextView) findViewById(R.id.schoolnotice_dialog_title);
		this.messageView = (TextView) findViewById(R.id.message);
		this.okView = (TextView) findViewById(R.id.dialog_button_ok);
		// show() runs last, so the view lookups above are done before any setter can be called on
		// the visible dialog.
		show();
	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.titleView.setText(title);
		// The title view is made visible only here, so a dialog whose setTitle is never called
		// keeps whatever visibility its layout gives the title.
		this.titleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置提示内容
	 */
	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	/**
	 * 设置确认按钮文字及响应
	 */
	public void setPositiveButton(String text, View.OnClickListener onClickListener) {
		this.okView.setText(text);
		this.okView.setOnClickListener(onClickListener);
	}
}
