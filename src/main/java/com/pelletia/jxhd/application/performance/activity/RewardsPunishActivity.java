/*
 * Loads rewards and punishment records into a page with two switchable tabs. onCreate shows a
 * loading message and calls onSendRequest(0), which asks RewardsPunishAction to fetch the JSON.
 * The three-argument onSuccessResponse handles the reply bytes: it inflates one list page per tab,
 * parses the JSON into two lists, binds adapters and item-click listeners, and shows the rewards
 * tab. On failure only the loading message is dismissed.
 */
package com.pelletia.jxhd.application.performance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ParentsViewPagerActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.application.performance.action.RewardsPunishAction;
import com.pelletia.jxhd.application.performance.adapter.ListViewAdapter;
import com.pelletia.jxhd.application.performance.pojo.RePuPojo;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

public class RewardsPunishActivity extends ParentsViewPagerActivity {

    RewardsPunishAction action;

    @Override
    protected View getContentView(int pageIndex) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return mInflater.inflate(R.layout.activity_rewardspunish, null);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, getString(R.string.app_reward_punish_query), null, CSNAVIGATION_NONE_IMAGE);
        action = (RewardsPunishAction) getAction();
        // The loading message is dismissed by cancelLoading in both the success and the failure
        // callbacks.
        showLoading("正在获取奖惩信息，请稍候");
        this.onSendRequest(0);
    }

    @Override
    public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] bytes, Throwable t) {
        // Only the loading message is removed here. The progress bar inside the content view is
        // not hidden on this path.
        cancelLoading();
        return false;
    }

    @Override
    protected void onGetCurrentPageIndex(int pageIndex) {

    }

    @Override
    protected boolean onSendRequest(int pageIndex) {
        // The return value does not depend on the request. The reply is handled in the
        // onSuccessResponse and onFailureResponse callbacks.
        action.getJson(pageIndex);
        return false;
    }

    @Override
    protected boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] bytes, int pageIndex, View contentView) {
        // This header-carrying overload does nothing. Parsing and binding happen in the
        // three-argument overload below.
        return false;
    }

    @Override
    protected boolean onSuccessResponse(int pageIndex, View contentView, byte[] bytes) {
        cancelLoading();
        List<View> listViewContainer = new ArrayList<View>();
        ProgressBar pb = (ProgressBar) contentView.findViewById(R.id.progressBar);
        LinearLayout layoutContent = (LinearLayout) contentView.findViewById(R.id.content_layout);
        LinearLayout listviewParents = (LinearLayout) contentView.findViewById(R.id.parents_listview);

        ImageView rewardsImg = (ImageView) contentView.findViewById(R.id.rewards_img);
        ImageView punishImg = (ImageView) contentView.findViewById(R.id.punish_img);

        LayoutInflater lif = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The same item layout is inflated twice so that each tab gets its own ListView, and both
        // lists are found under the id listView1.
        View rewardsView = lif.inflate(R.layout.rewardspunish_viewpager_item, null);
        View punishView = lif.inflate(R.layout.rewardspunish_viewpager_item, null);

        // Both listeners share the same images, container and views and differ only in their
        // index. This lets either header click fully restore its own tab.
        rewardsImg.setOnClickListener(new RewardsPunishActivity$OnClickEven(this, 0, rewardsImg, punishImg, listviewParents, rewardsView, punishView));
        punishImg.setOnClickListener(new RewardsPunishActivity$OnClickEven(this, 1, rewardsImg, punishImg, listviewParents, rewardsView, punishView));

        ListView rewardsListView = (ListView) rewardsView.findViewById(R.id.listView1);
        ListView punishListView = (ListView) punishView.findViewById(R.id.listView1);

        listViewContainer.add(rewardsView);
        listViewContainer.add(punishView);

        // The bytes are decoded with the platform default charset.
        String result = new String(bytes);
        if (result != null) {
            List<List<RePuPojo>> listPojo = action.analyJson(result);
            // A non-empty result is read as rewards at index 0 and punishments at index 1. A
            // result with exactly one element would make get(1) throw IndexOutOfBoundsException.
            if (listPojo.size() > 0) {
                List<RePuPojo> rewardsList = listPojo.get(0);
                List<RePuPojo> punishList = listPojo.get(1);

                ListViewAdapter rewardsAdapter = new ListViewAdapter(this, rewardsList, true);
                ListViewAdapter punishAdapter = new ListViewAdapter(this, punishList, false);
                rewardsListView.setAdapter(rewardsAdapter);
                punishListView.setAdapter(punishAdapter);

                // Each click listener holds the same list object its adapter shows, so a clicked
                // position maps to the record in that row.
                rewardsListView.setOnItemClickListener(new RewardsPunishActivity$OnRewardsItemClickEven(this, rewardsList));
                punishListView.setOnItemClickListener(new RewardsPunishActivity$OnPunishItemClickEven(this, punishList));

            }
        }

        // This runs even when parsing produced nothing, so the rewards tab (possibly empty) is
        // always shown first. The header images are not changed here.
        listviewParents.removeAllViews();
        listviewParents.addView(rewardsView);

        // The content area is revealed only after the lists have been bound.
        pb.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);

        return false;
    }
}
