package com.pelletia.jxhd.application.performance.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelletia.jxhd.application.performance.pojo.RePuPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the reward detail screen for the tapped row.
 */
class RewardsPunishFragment$OnRewardsItemClickEven
  implements AdapterView.OnItemClickListener
{
  // fragment used to start the detail screen
  final RewardsPunishFragment fragment;
  private List<RePuPojo> rewardsList = new ArrayList();

  public RewardsPunishFragment$OnRewardsItemClickEven(RewardsPunishFragment fragment, List<RePuPojo> rewardsList)
  {
    this.fragment = fragment;
    this.rewardsList = rewardsList;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent();

    // position indexes the same list the rewards adapter shows. The detail screen receives that row's
    // "jclb" and "id" extras.
    intent.putExtra("jclb", this.rewardsList.get(position).getJclb());
    intent.putExtra("id", this.rewardsList.get(position).getId());
    intent.setClass(this.fragment.context, RewardDetailActivity.class);
    this.fragment.startActivity(intent);
  }
}
