/*
 * Shows a context menu for one chat message, with its layout picked by message type, and reports
 * the chosen action back to the caller as a result code. The caller passes "type" as an
 * EMMessage.Type ordinal and "position" for the message. Each click handler returns its own code
 * with that position and then closes the activity.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.pelletia.jxhd.R;
import com.easemob.chat.EMMessage.Type;

public class ContextMenu extends Activity {
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int msgType = Type.TXT.ordinal();
		// A missing "type" gives -1, which matches no ordinal, so no layout is set.
		msgType = getIntent().getIntExtra("type", -1);
		if (msgType == Type.TXT.ordinal()) {
			setContentView(R.layout.context_menu_for_text);

		} else if (msgType == Type.LOCATION.ordinal()) {
			setContentView(R.layout.context_menu_for_location);

		} else if (msgType == Type.IMAGE.ordinal()) {
			setContentView(R.layout.context_menu_for_image);

		} else if (msgType == Type.VOICE.ordinal()) {
			setContentView(R.layout.context_menu_for_voice);

		} else if (msgType == Type.VIDEO.ordinal()) {
			setContentView(R.layout.context_menu_for_video);
		}
		// Returned unchanged in every result; it is -1 when the caller leaves it out.
		position = getIntent().getIntExtra("position", -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the menu without setting a result.
		finish();
		return true;
	}

	// click event on copy menu
	public void copy(View view) {
		// Codes 1 to 6 stand for copy, delete, forward, open, download and save-to-cloud, so the
		// caller tells the actions apart by resultCode alone.
		setResult(1, (new Intent()).putExtra("position", position));
		finish();
	}

	// click event on delete menu
	public void delete(View view) {
		setResult(2, (new Intent()).putExtra("position", position));
		finish();
	}

	// click event on forward menu
	public void forward(View view) {
		setResult(3, (new Intent()).putExtra("position", position));
		finish();
	}

	// click event on open menu
	public void open(View view) {
		setResult(4, (new Intent()).putExtra("position", position));
		finish();
	}

	// click event on download menu
	public void download(View view) {
		setResult(5, (new Intent()).putExtra("position", position));
		finish();
	}
	
	// click event on save-to-cloud menu
	public void toCloud(View view) {
		setResult(6, (new Intent()).putExtra("position", position));
		finish();
	}

}
