/*
 * Shows one system message as a web page. onCreate sets up the return title bar, resolves the
 * address passed in the intent into a full URL, and loads it into a WebView with JavaScript
 * enabled.
 */
package com.pelletia.jxhd.application.systeminfo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;

/**
 * 系统消息详情. SystemInfoActivity 把消息的 wjdz(页面地址)放在 "KEY" 中传来,
 * 以 "/" 开头的是服务器上的相对地址,前面加上服务器地址;否则按完整地址打开.
 */
public class SystemDetailActivity extends NavigationActivity {

	private WebView detailView;

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_detail);
		getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
				getString(R.string.app_system_detail), null, -1);

		String url = getIntent().getStringExtra("KEY");
		// A value such as "/a/b.html" gets the server address put in front of it, while any other
		// value is loaded unchanged.
		if (url.startsWith("/")) {
			url = ServerRequestClient.getInstance().getServerUrl(this) + url;
		}

		detailView = (WebView) findViewById(R.id.system_detail_webview);
		detailView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		detailView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL in this same view keeps link navigation
				// inside this WebView rather than handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		detailView.loadUrl(url);
	}
}
