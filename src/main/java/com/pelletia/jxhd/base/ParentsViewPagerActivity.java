/*
 * Runs a pager with one page per child of the stored user. It also shows a row of buttons named
 * after each child and a label with the selected child's name. Subclasses build each page through
 * getContentView and load its data lazily: when a page is selected and has not yet had a
 * successful response, onSendRequest is called for it. Responses are routed by request code,
 * either to the page at that index or to the current page, and each route calls the matching
 * subclass overload with that page's view. The flags, views, buttons and children all share the
 * same indexes.
 */
package com.pelletia.jxhd.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.model.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public abstract class ParentsViewPagerActivity extends NavigationActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ResponseCallback {

	/**
	 * 切换按钮Tag的键,对应的值为viewpage下标.
	 */
	private final int PAGE_INDEX = -2;
	/**
	 * 当前页面的编号.
	 */
	private int currentPageIndex = 0;
	/**
	 * 各页面是否尚未完成首次请求.
	 */
	private boolean[] isFirstRequest = null;
	/**
	 * 所有孩子的信息.
	 */
	private List childInfoList;
	/**
	 * ViewPage页面的切换按钮列表.
	 */
	private List pageButtonList = new ArrayList();
	/**
	 * ViewPage页面对象容器.
	 */
	private List contentViewList = new ArrayList();
	/**
	 * 当前学生名称.
	 */
	private TextView studentName;
	/**
	 * 切换按钮的容器.
	 */
	private LinearLayout topParents;
	/**
	 * 多孩子Viewpage对象.
	 */
	private ViewPager viewPager;
	/**
	 * 获取每个viewpage的对象.
	 */
	protected abstract View getContentView(int currentPageIndex);
	/**
	 * 当前页面首次显示时发送请求.
	 */
	protected abstract boolean onSendRequest(int currentPageIndex);
	/**
	 * 获取当前页数号.
	 */
	protected abstract void onGetCurrentPageIndex(int currentPageIndex);
	/**
	 * 设置需要的数据,刷新当前的view对象.
	 */
	protected abstract boolean onSuccessResponse(int requestCode, View view, byte[] responseBody);
	/**
	 * 设置需要的数据,刷新当前页数的对象.
	 */
	protected abstract boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody, 
			int currentPageIndex, View contentView);
		
		
	
	/**
	 * 维护自定义的viewpage的views数据.
	 */
	private void initActivityView() {
		// 获取屏幕尺寸.
		DisplayMetrics metrice = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrice);
		
		topParents = (LinearLayout) ParentsViewPagerActivity.this.findViewById(R.id.parents_top);
		
		studentName = (TextView) ParentsViewPagerActivity.this.findViewById(R.id.studentName);
		// Assumes at least one child; an empty child list makes get(0) throw.
		studentName.setText(((UserInfo) childInfoList.get(0)).getName());
		
		
		// 添加所有的view.
		for (int i = 0; i < childInfoList.size(); i++) {
			// Pages are built in child-list order, so page index i, button i and isFirstRequest[i]
			// all refer to child i.
			View contentView = getContentView(i);
			contentViewList.add(contentView);
			
			// 为每个孩子添加切换按钮.
			Button page_but = new Button(ParentsViewPagerActivity.this);
			// The button id is its page index, so the first child's button has id 0.
			page_but.setId(i);
			
			// Each button is 20 by 20 with 20 of left and bottom margin, all in pixels as
			// LayoutParams and setMargins take them.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(20, 0, 0, 20);
			
			page_but.setText(((UserInfo) childInfoList.get(i)).getName());
			
			// The first button starts with the selected colors because page 0 is shown first;
			// onPageSelected recolors every button on later changes.
			if (i == 0) {
				page_but.setBackgroundColor(Color.parseColor("#88EFEFEF"));
				page_but.setTextColor(Color.parseColor("#55000000"));
			} else {
				page_but.setBackgroundColor(Color.parseColor("#55000000"));
				page_but.setTextColor(Color.parseColor("#88EFEFEF"));
			}
			// Stores the page index as a tag under the PAGE_INDEX key.
			page_but.setTag(PAGE_INDEX, i);
			page_but.setOnClickListener(this);
			topParents.addView(page_but, params);
			
			pageButtonList.add(page_but);
		}
		
		
		// 父类统一设置Adapter.
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		ChildPagerAdapter childPagerAdapter = new ChildPagerAdapter(contentViewList);
		
		viewPager.setAdapter(childPagerAdapter);
		// Set before the listener is registered, so this initial selection of page 0 never reaches
		// onPageSelected, and this class itself sends no request for page 0.
		viewPager.setCurrentItem(this.currentPageIndex);
		
		//设置页面切换监听
		viewPager.setOnPageChangeListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_viewpager);
		
		// The child list comes from the stored user session, and its size fixes the number of
		// pages, buttons and flags.
		this.childInfoList = UserSessionStore.getUser(this.getApplicationContext()).getChildList();
		// Every page starts flagged as needing its first request; only a successful response with
		// that page's index clears its flag.
		this.isFirstRequest = new boolean[this.childInfoList.size()];
		for (int i = 0; i < this.isFirstRequest.length; i++) {
			this.isFirstRequest[i] = true;
		}
		
		// Runs after setContentView because it looks up views in that layout.
		initActivityView();
	}

	/**
	 * 成功请求且成功返回的事件时间.
	 * @param requestCode 网络访问编号,requestCode < 0 指当前页面,requestCode >= 0 指对应的viewpage编号.
	 * @param statusCode 成功返回的请求码
	 * @param headers 信息头
	 * @param responseBody byte[]响应包内容
	 * @return false
	 */
	@Override
	public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody) {
		// A negative code means the current page. For example, code -1 while page 2 is shown goes
		// to the six-argument overload with index 2 and page 2's view. A code of 0 or more names a
		// page index and must be below the child count, or the array and list lookups throw.
		if (requestCode < 0) {
			// 负值表示的是当前的内容所指向的页面数据.
			onSuccessResponse(requestCode, statusCode, headers, responseBody,  this.currentPageIndex, 
					(View) contentViewList.get(this.currentPageIndex));
		} else {
			// requestCode表示的是指定页数的页面数据内容.
			this.isFirstRequest[requestCode] = false;
			// The flag is cleared before the subclass is called, so selecting this page again will
			// not resend its request.
			onSuccessResponse(requestCode, (View) contentViewList.get(requestCode), responseBody);
		}
		return false;
	}

	/**
	 * 失败请求后的事件处理方式.
	 * @param requestCode 网络访问编号
	 * @param statusCode 失败请求的状态码
	 * @param headers 请求头
	 * @param responseBody byte[]类型码
	 * @param error 错误的处理
	 * 
	 * @return false
	 */
	@Override
	public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// A failure leaves the page's flag set, so the request is sent again the next time that
		// page is selected.
		return false;
	}

	/**
	 * 当前选择的页面滚动后调用的方法.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	/**
	 * 当前选择的页面的序号.
	 */
	@Override
	public void onPageSelected(int currentPageIndex) {
		// 赋值元素.
		this.onGetCurrentPageIndex(currentPageIndex);
		// The flag stays set until a success arrives, so reselecting a page while its first
		// request is still pending sends another one.
		this.currentPageIndex = currentPageIndex;
		
		// 首次显示时加载对应的数据.
		if (this.isFirstRequest[currentPageIndex]) {
			onSendRequest(currentPageIndex);
		}
		
		// 设置上方的学生名称.
		studentName.setText(((UserInfo) childInfoList.get(currentPageIndex)).getName());
		
		// 更换切换按钮的颜色.
		
		for (int i = 0; i < pageButtonList.size(); i++) {
			// Only the selected button gets the highlighted colors, and all the others get the
			// plain scheme.
			if (i == currentPageIndex) {
				((Button) pageButtonList.get(i)).setBackgroundColor(Color.parseColor("#88EFEFEF"));
				((Button) pageButtonList.get(i)).setTextColor(Color.parseColor("#EEE7E7"));
			} else {
				((Button) pageButtonList.get(i)).setBackgroundColor(Color.parseColor("#55000000"));
				((Button) pageButtonList.get(i)).setTextColor(Color.parseColor("#00BEFF"));
			}
		}
	}
	/**
	 * 页面滚动状态改变时调用.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
	
	@Override
	public void onClick(View view) {
		
		
	}

}
