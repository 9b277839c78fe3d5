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
class RewardsPunishActivity$OnRewardsItemClickEven
  implements AdapterView.OnItemClickListener
{
  // activity used to start the detail screen
  final RewardsPunishActivity activity;
  private List<RePuPojo> rewardsList = new ArrayList();

  public RewardsPunishActivity$OnRewardsItemClickEven(RewardsPunishActivity activity, List<RePuPojo> rewardsList)
  {
    this.activity = activity;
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
    intent.setClass(this.activity, RewardDetailActivity.class);
    this.activity.startActivity(intent);
  }
}
