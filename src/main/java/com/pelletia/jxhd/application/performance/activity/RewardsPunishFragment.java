/*
 * Shows the rewards/punishments page inside one pager page. RewardsPunishFragmentActivity creates
 * it with the page index in "FRAGMENT_INDEX". onCreateView looks up the widgets and builds both
 * tab views. Page 0 then requests its data at once, while other pages wait until the activity
 * calls requestJson. Clearing isRequest before each request means an instance fetches at most
 * once. The activity hands the reply text to requestResult, which binds the two lists and shows
 * the rewards tab, or shows the empty message when nothing was parsed.
 */
package com.pelletia.jxhd.application.performance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.BaseFragment;
import com.pelletia.jxhd.application.performance.action.RewardsPunishAction;
import com.pelletia.jxhd.application.performance.adapter.ListViewAdapter;
import com.pelletia.jxhd.application.performance.pojo.RePuPojo;

import java.util.ArrayList;
import java.util.List;

public class RewardsPunishFragment extends BaseFragment {
    RewardsPunishAction action;
    LinearLayout layoutContent;
    LinearLayout listviewParents;
    ImageView rewardsImg;
    ImageView punishImg;
    ProgressBar pb;
    TextView emptyTV;
    ListView rewardsListView;
    ListView punishListView;
    View punishView;
    View rewardsView;
    Context context;
    private int fragmentIndex;
    private boolean isRequest = true;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the key is missing, fragmentIndex stays 0, so the fragment behaves as the first page
        // and fetches as soon as its view is created.
        if (getArguments().containsKey("FRAGMENT_INDEX")) {
            this.fragmentIndex = getArguments().getInt("FRAGMENT_INDEX");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_rewardspunish, null);
        widgetInit(view);
        dataInit();
        return view;
    }

    private void dataInit() {
        this.action = (RewardsPunishAction) getAction();
        // isRequest is cleared before the call, so a later requestJson on this instance does
        // nothing.
        if (this.isRequest && this.fragmentIndex == 0) {
            this.isRequest = false;
            this.action.getJson(this.fragmentIndex);
        }
    }

    private void widgetInit(View contentView) {
        // The cast throws ClassCastException unless the host is RewardsPunishFragmentActivity. The
        // item-click listeners also read context to build their intents.
        this.context = (RewardsPunishFragmentActivity) getActivity();
        List<View> listViewContainer = new ArrayList<>();
        this.pb = (ProgressBar) contentView.findViewById(R.id.progressBar);
        this.layoutContent = (LinearLayout) contentView.findViewById(R.id.content_layout);
        this.listviewParents = (LinearLayout) contentView.findViewById(R.id.parents_listview);
        this.rewardsImg = (ImageView) contentView.findViewById(R.id.rewards_img);
        this.punishImg = (ImageView) contentView.findViewById(R.id.punish_img);
        this.emptyTV = (TextView) contentView.findViewById(R.id.empty_msg);
        LayoutInflater lif = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The item layout is inflated once per tab so that each tab owns its own ListView under
        // the id listView1.
        this.rewardsView = lif.inflate(R.layout.rewardspunish_viewpager_item, null);
        this.punishView = lif.inflate(R.layout.rewardspunish_viewpager_item, null);
        this.rewardsImg.setOnClickListener(new RewardsPunishFragment$OnClickEven(this, 0, this.rewardsImg, this.punishImg, this.listviewParents, this.rewardsView, this.punishView));
        this.punishImg.setOnClickListener(new RewardsPunishFragment$OnClickEven(this, 1, this.rewardsImg, this.punishImg, this.listviewParents, this.rewardsView, this.punishView));
        this.rewardsListView = (ListView) this.rewardsView.findViewById(R.id.listView1);
        this.punishListView = (ListView) this.punishView.findViewById(R.id.listView1);
        listViewContainer.add(this.rewardsView);
        listViewContainer.add(this.punishView);
    }

    /**
     * This relies on action, which is set in dataInit during onCreateView. The fragment's view
     * must therefore exist before this is called.
     */
    public void requestJson() {
        if (this.isRequest) {
            this.isRequest = false;
            this.action.getJson(this.fragmentIndex);
        }
    }

    public void requestResult(int requestCode, String content) {
        // The progress bar is hidden before parsing so that it disappears even when no records
        // come back.
        this.pb.setVisibility(View.GONE);
        String result = new String(content);
        if (result != null) {
            List<List<RePuPojo>> listPojo = this.action.analyJson(result);
            // A non-empty result is read as rewards at index 0 and punishments at index 1. A
            // one-element result would make get(1) throw IndexOutOfBoundsException.
            if (listPojo.size() > 0) {
                this.layoutContent.setVisibility(View.VISIBLE);
                List<RePuPojo> rewardsList = listPojo.get(0);
                List<RePuPojo> punishList = listPojo.get(1);
                ListViewAdapter rewardsAdapter = new ListViewAdapter(this.context, rewardsList, true);
                ListViewAdapter punishAdapter = new ListViewAdapter(this.context, punishList, false);
                this.rewardsListView.setAdapter(rewardsAdapter);
                this.punishListView.setAdapter(punishAdapter);
                this.rewardsListView.setOnItemClickListener(new RewardsPunishFragment$OnRewardsItemClickEven(this, rewardsList));
                this.punishListView.setOnItemClickListener(new RewardsPunishFragment$OnPunishItemClickEven(this, punishList));
                // Each result resets the container to the rewards tab. The header images are not
                // reset here.
                this.listviewParents.removeAllViews();
                this.listviewParents.addView(this.rewardsView);
                return;
            }
            // This is reached only when parsing returned an empty list. layoutContent is not made
            // visible on this path, so only the empty message appears.
            this.emptyTV.setVisibility(View.VISIBLE);
        }
    }
}
