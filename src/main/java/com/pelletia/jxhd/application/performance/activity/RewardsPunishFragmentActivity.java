/*
 * Hosts one RewardsPunishFragment per pager page and routes HTTP results to them.
 * getContentFragment tags each new fragment with its page index. The response callbacks use the
 * request's page index to find that page's fragment: success content goes to requestResult, and a
 * failure hides the page's progress bar. When a page becomes current, onGetCurrentPageIndex asks
 * its fragment to fetch, and the fragment's isRequest flag limits this to one fetch.
 */
package com.pelletia.jxhd.application.performance.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseParentPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ExtendedResponseCallback;

import cz.msebera.android.httpclient.Header;

public class RewardsPunishFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {
    @Override
    protected Fragment getContentFragment(int pageIndex) {
        RewardsPunishFragment fragment = new RewardsPunishFragment();
        Bundle args = new Bundle();
        args.putInt("FRAGMENT_INDEX", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_reward_punish_query), null, CSNAVIGATION_NONE_IMAGE);
    }

    @Override
    public boolean onSuccessResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String content) {
        // The cast holds for fragments created by getContentFragment. Any other fragment at
        // pageIndex would throw ClassCastException.
        RewardsPunishFragment fragment = (RewardsPunishFragment) getFragment(pageIndex);
        fragment.requestResult(requestCode, content);
        return false;
    }

    @Override
    public boolean onFailureResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String content, Throwable error) {
        // 失败时收起该页的进度条（网络错误的提示由请求处理显示）
        ((RewardsPunishFragment) getFragment(pageIndex)).pb.setVisibility(View.GONE);
        return false;
    }

    /**
     * If page 0 already fetched in its dataInit, isRequest is false and this call does nothing.
     */
    @Override
    protected void onGetCurrentPageIndex(int currentPageIndex) {
        ((RewardsPunishFragment) getFragment(currentPageIndex)).requestJson();
    }
}
