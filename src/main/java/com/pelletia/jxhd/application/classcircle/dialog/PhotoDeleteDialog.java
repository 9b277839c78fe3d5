/*
 * Shows an AlertDialog as soon as it is constructed, then swaps in a custom layout holding a
 * message and two buttons. Callers fill the message and each button's label and listener
 * afterwards and close it with dismiss; nothing here closes it on a click.
 */
package com.pelletia.jxhd.application.classcircle.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelletia.jxhd.R;

public class PhotoDeleteDialog {
	private Context context;
	private AlertDialog dialog;
	private TextView messageView;
	private TextView okView;
	private TextView cancelView;
	
	public PhotoDeleteDialog(Context context){
		this.context = context;
		dialog = new AlertDialog.Builder(context).create();
		// Show must come first: the AlertDialog sets its own content when first shown, which would
		// replace any layout set earlier.
		dialog.show();
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		window.setContentView(R.layout.activity_home_work_dialog);
		
		this.messageView = (TextView)window.findViewById(R.id.message);
		this.okView=(TextView)window.findViewById(R.id.dialog_button_ok);
		this.cancelView=(TextView)window.findViewById(R.id.dialog_button_cancel);
	}
	
	public void dismiss(){
		this.dialog.dismiss();
	}
	
	/**
	 * 设置提示内容
	 */
	public void setMessage(String message){
		this.messageView.setText(message);
	}
	
	/**
	 * 设置取消按钮文字及响应
	 */
	public void setNegativeButton(String string,View.OnClickListener onClickListener){
		this.cancelView.setText(string);
		// The size is in scaled pixels; both buttons get the same 16 and gray styling.
		this.cancelView.setTextSize(16);
		this.cancelView.setTextColor(Color.GRAY);
		this.cancelView.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置确认按钮文字及响应
	 */
	public void setPositiveButton(String string,View.OnClickListener onClickListener){
		this.okView.setText(string);
		this.okView.setTextSize(16);
		this.okView.setTextColor(Color.GRAY);
		this.okView.setOnClickListener(onClickListener);
	}

}
