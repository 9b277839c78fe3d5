/*
 * Shows a server-hosted web page in a WebView and picks the page from the title passed in the
 * launching Intent. onCreate calls initView first, which reads the title and inflates the layout.
 * It then calls initData, which builds newsUrl from the server base URL, the parent's user id and,
 * for one title, the children's school and class codes. Links keep loading inside the same
 * WebView, and a top progress bar follows the load and hides at 100.
 */
package com.pelletia.jxhd.application.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.app.config.ServerRequestClient;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;

public class H5Activity extends NavigationActivity {

	private String newsUrl = "";
	private WebView newsView; // 显示消息信息

	ProgressBar newsBar; // 顶部进度条
	private String title = "";

	/**
	 * Relies on initView having set title. A title that matches none of the five cases leaves
	 * newsUrl at its initial value.
	 */
	private void initData() {
		String userid = UserSessionStore.getUser(getApplicationContext())
				.getParentUser().getUserId();

		// 根据标题选择要加载的页面
		if ("学习资源".equals(title)) {
			newsUrl = ServerRequestClient.getInstance().getServerUrl(this)
					+ "/szxy/apphtml/xxzy/index_xxzy.html?1=1&uid="
					+ userid;
		} else if ("手机报".equals(title)) {
			List<UserInfo> list = UserSessionStore.getUser(
					getApplicationContext()).getChildList();
			String xxdm = "";
			String xdm = "";
			// xxdm is taken from the first child only, while xdm joins every child's trimmed class
			// code with commas and then drops the trailing comma. For example, codes "301" and
			// "302 " give "301,302".
			if (list != null && list.size() > 0) {
				xxdm = list.get(0).getSchoolCode();
				for (UserInfo xs : list) {
					xdm += xs.getClassCode().trim() + ",";
				}
				xdm = xdm.substring(0, xdm.length() - 1);
			}

			newsUrl = ServerRequestClient.getInstance().getServerUrl(this)
					+ "/jxhdapp/newsClientAction.do?operFlag=channel"
					+ "&xxdm=" + xxdm + "&xdm=" + xdm + "&uid=" + userid;
		} else if ("成绩分析".equals(title)) {
			newsUrl = ServerRequestClient.getInstance().getServerUrl(this)
					+ "/yzzxks/jzCjKsfxAction.do?operFlag=jzinit"
					+ "&uid=" + userid;
		} else if ("进出校".equals(title)) {
			newsUrl = ServerRequestClient.getInstance().getServerUrl(this)
					+ "/jxhdapp/stuInOutAction.do?operFlag=queryInit&uid="
					+ userid;
		} else if ("消费查询".equals(title)) {
			newsUrl = ServerRequestClient.getInstance().getServerUrl(this)
					+ "/jxhdapp/stuInOutAction.do?operFlag=xfQueryInit&uid="
					+ userid;
		}
	}

	private void initView() {
		Intent intent = getIntent();
		// The title is used only when the extra is present and non-empty; otherwise it keeps its
		// initial value and no branch in initData matches.
		if (intent != null
				&& intent.getStringExtra("title") != null
				&& !"".equals(intent.getStringExtra("title"))) {
			title = intent.getStringExtra("title");
		}

		setContentView(R.layout.activity_mobile_news_main);
		
		setTitle(title);
		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button, title, null,
				CSNAVIGATION_NONE_IMAGE);
		
		newsView = (WebView) findViewById(R.id.mobile_news);
		newsBar = (ProgressBar) findViewById(R.id.news_bar);
		newsBar.setMax(100);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		initData();
		newsView.getSettings().setJavaScriptEnabled(true);
		newsView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each clicked URL in this same view and returning true keeps navigation
				// inside the activity instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		newsView.loadUrl(newsUrl);
		newsView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 设置加载进度
				newsBar.setProgress(newProgress);
				if (newProgress == 100) {
					newsBar.setVisibility(View.GONE);
				} else {
					newsBar.setVisibility(View.VISIBLE);
				}

				super.onProgressChanged(view, newProgress);
			}

		});

	}

}
