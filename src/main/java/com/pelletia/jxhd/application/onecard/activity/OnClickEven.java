/*
 * Routes clicks from the list screen's bottom bar: the delete image removes the checked messages,
 * and the back image leaves delete mode.
 */
package com.pelletia.jxhd.application.onecard.activity;

import android.view.View;

import com.pelletia.jxhd.R;

class OnClickEven implements View.OnClickListener {
	private final OnekeyListActivity activity;

	OnClickEven(OnekeyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_img:
			activity.itemDeleteRequest();
			break;
		case R.id.back_img:
			activity.bottomLayout.setVisibility(View.GONE);
			// Index 0 hides every row's checkbox, but the checked flags on the messages stay set.
			activity.adapter.setIndex(0);
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
