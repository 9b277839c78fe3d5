package com.pelletia.jxhd.application.teacherinfo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

/**
 * 查看任课老师的Activity
 */
public class TeacherQuerryFragmentActivity extends BaseParentPagerActivity
		implements ExtendedResponseCallback {

	// 初始化参数
	@Override
	protected Fragment getContentFragment(int index) {
		// The index is stored under "FRAGMENT_INDEX", which TeacherQuerryFragment reads in
		// onCreate as the child index.
		TeacherQuerryFragment fragment = new TeacherQuerryFragment();
		Bundle args = new Bundle();
		args.putInt("FRAGMENT_INDEX", index);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 获取自定义的标题栏
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getNavigation(NavigationType.RETURN,
				R.drawable.titlebar_return_button,
				getString(R.string.app_teacher_list), null, -1);
	}

	// 同过fragmentIndex来判断是第几个孩子，但是 requestResult（） 这步是公共的部分
	@Override
	public boolean onSuccessResponse(int requestId, int pageIndex, int statusCode,
			Header[] headers, String content) {
		((TeacherQuerryFragment) getFragment(pageIndex)).requestResult(requestId, content);
		// pageIndex comes from the positon given to the request, so it names the page whose fragment
		// parses the content.
		return false;
	}

	/**
	 * A failure stops that page's progress bar; the network toast tells why.
	 */
	@Override
	public boolean onFailureResponse(int requestId, int pageIndex, int statusCode,
			Header[] headers, String content, Throwable error) {
		((TeacherQuerryFragment) getFragment(pageIndex)).requestFailed();
		return false;
	}

	@Override
	protected void onGetCurrentPageIndex(int currentIndex) {
		// The page is loaded lazily on selection. requestJson does nothing if this fragment has
		// already requested.
		TeacherQuerryFragment fragment = (TeacherQuerryFragment) getFragment(currentIndex);
		fragment.requestJson();

	}

}
