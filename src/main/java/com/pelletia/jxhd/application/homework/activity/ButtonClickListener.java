/*
 * Routes taps on the viewer's two header buttons: the return button closes the activity through
 * its exit routine, and the menu button opens SlipIntoActivity for a result that the activity's
 * onActivityResult handles.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.content.Intent;
import android.view.View;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.classalbum.activity.SlipIntoActivity;

class ButtonClickListener implements View.OnClickListener {
	final ImagePagerAndOtherOptionActivity activity;

	ButtonClickListener(ImagePagerAndOtherOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.return_button:
			activity.exit();
			break;
		case R.id.menu_button:
			intent=new Intent(activity.getApplicationContext(),SlipIntoActivity.class);
			// 请求码 0 对应保存图片
			activity.startActivityForResult(intent, 0);
			break;
		}
	}
}
