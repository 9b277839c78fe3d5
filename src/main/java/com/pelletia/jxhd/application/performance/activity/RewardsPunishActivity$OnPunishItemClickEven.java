package com.pelletia.jxhd.application.performance.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelletia.jxhd.application.performance.pojo.RePuPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the punishment detail screen for the tapped row.
 */
class RewardsPunishActivity$OnPunishItemClickEven
  implements AdapterView.OnItemClickListener
{
  // activity used to start the detail screen
  final RewardsPunishActivity activity;
  private List<RePuPojo> punishList = new ArrayList();

  public RewardsPunishActivity$OnPunishItemClickEven(RewardsPunishActivity activity, List<RePuPojo> punishList)
  {
    this.activity = activity;
    this.punishList = punishList;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent();

    // position indexes the same list the punishment adapter shows. The detail screen receives that
    // row's "jclb" and "id".
    intent.putExtra("jclb", this.punishList.get(position).getJclb());
    intent.putExtra("id", this.punishList.get(position).getId());
    intent.setClass(this.activity, PunistDetailActivity.class);
    this.activity.startActivity(intent);
  }
}
