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
class RewardsPunishFragment$OnPunishItemClickEven
  implements AdapterView.OnItemClickListener
{
  // fragment used to start the detail screen
  final RewardsPunishFragment fragment;
  private List<RePuPojo> punishList = new ArrayList();

  public RewardsPunishFragment$OnPunishItemClickEven(RewardsPunishFragment fragment, List<RePuPojo> punishList)
  {
    this.fragment = fragment;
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
    intent.setClass(this.fragment.context, PunistDetailActivity.class);
    this.fragment.startActivity(intent);
  }
}
