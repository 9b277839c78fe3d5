/*
 * Switches the rewards/punishments page between its two tabs. Each instance is bound to one tab
 * index. A click recolours the two header images (blue for the chosen tab, white for the other)
 * and puts that tab's view into the shared list container. RewardsPunishActivity creates two
 * instances, index 0 and index 1, over the same images, container and views.
 */
package com.pelletia.jxhd.application.performance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelletia.jxhd.R;

public class RewardsPunishActivity$OnClickEven
  implements View.OnClickListener
{
  // activity that owns the tabs
  final RewardsPunishActivity activity;
  /**
   * Chooses the tab a click shows: 0 for rewards and 1 for punishments. Any other value makes the
   * click do nothing.
   */
  private int index = 0;
  private ImageView rewardsImg;
  private ImageView punishImg;
  private LinearLayout listviewParents;
  private View rewardsView;
  private View punishView;

  public RewardsPunishActivity$OnClickEven(RewardsPunishActivity activity, int index, ImageView rewardsImg, ImageView punishImg, LinearLayout listviewParents, View rewardsView, View punishView)
  {
    this.activity = activity;
    this.index = index;
    this.rewardsImg = rewardsImg;
    this.punishImg = punishImg;
    this.listviewParents = listviewParents;

    this.rewardsView = rewardsView;
    this.punishView = punishView;
  }

  @Override
  public void onClick(View v)
  {
    switch (this.index)
    {
    case 0:
      this.rewardsImg.setImageResource(R.drawable.rewardspunish_rewards_blue);

      this.punishImg.setImageResource(R.drawable.rewardspunish_punish_white);

      // The container is cleared first so that it only ever holds the chosen tab's view. A view
      // that still has a parent cannot be added again, so re-adding the current tab without
      // clearing would throw.
      this.listviewParents.removeAllViews();
      this.listviewParents.addView(this.rewardsView);
      break;
    case 1:
      this.rewardsImg.setImageResource(R.drawable.rewardspunish_rewards_white);

      this.punishImg.setImageResource(R.drawable.rewardspunish_punish_blue);

      this.listviewParents.removeAllViews();
      this.listviewParents.addView(this.punishView);
    }
  }
}
