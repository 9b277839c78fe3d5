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

/**
 * Pager host that creates one RewardsPunishFragment per page and routes network callbacks to the
 * fragment of that page.
 */
public class RewardsPunishFragmentActivity extends BaseParentPagerActivity implements ExtendedResponseCallback {
    @Override
    protected Fragment getContentFragment(int pageIndex) {
        RewardsPunishFragment f = new RewardsPunishFragment();
        Bundle args = new Bundle();
        // The fragment reads this key in onCreate. Page 0 requests at once and the others request
        // when selected.
        args.putInt("FRAGMENT_INDEX", pageIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_reward_punish_query), null, -1, new String[0]);
    }

    @Override
    public boolean onSuccessResponse(int requestCode, int pageIndex, int statusCode, Header[] headers, String tempResult) {
        // The response is routed by pageIndex. That fragment's views must already exist, because
        // requestResult updates them.
        RewardsPunishFragment f = (RewardsPunishFragment) getFragment(pageIndex);
        f.requestResult(requestCode, tempResult);
        return false;
    }

    @Override
    public boolean onFailureResponse(int requestCode, int requestParam, int statusCode, Header[] headers, String arg1, Throwable arg2) {
        // 失败时收起该页的进度条（网络错误的提示由请求处理显示）
        ((RewardsPunishFragment) getFragment(requestParam)).pb.setVisibility(View.GONE);
        return false;
    }

    /**
     * Switching to a page triggers that page's one-time request.
     */
    @Override
    protected void onGetCurrentPageIndex(int currentPageIndex) {
        ((RewardsPunishFragment) getFragment(currentPageIndex)).requestJson();
    }
}
