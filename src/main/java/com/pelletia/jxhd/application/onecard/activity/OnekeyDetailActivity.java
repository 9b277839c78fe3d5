package com.pelletia.jxhd.application.onecard.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.onecard.pojo.OnekeyPojo;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.util.date.DateUtils2;

/**
 * Shows one message passed in by the list screen. The "KEY" extra must hold an OnekeyPojo whose
 * receive timestamp is a decimal string or "" (none sent); any other timestamp throws
 * NumberFormatException.
 */
public class OnekeyDetailActivity extends NavigationActivity {
	TextView sendNameTv;
	TextView sendDateTv;
	TextView contentTv;
	OnekeyPojo pojo;

	private void initView() {
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_one_key_detail), null, -1);
		pojo = (OnekeyPojo) getIntent().getSerializableExtra("KEY");
		sendNameTv = (TextView) findViewById(R.id.sendname);
		sendDateTv = (TextView) findViewById(R.id.senddate);
		contentTv = (TextView) findViewById(R.id.content);
		sendNameTv.setText(pojo.getSender());
		// timestamp is in seconds, the formatter expects milliseconds; a message without one
		// (stored as "") shows no date
		sendDateTv.setText(pojo.getReceivetimestamp().length() == 0 ? "" : DateUtils2.formatTimestamp(String.valueOf(Long
				.parseLong(pojo.getReceivetimestamp()) * 1000L)));
		// Eight leading spaces indent the first line of the content.
		contentTv.setText("        " + pojo.getContent());
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_onekey_detail);
		initView();
	}
}
