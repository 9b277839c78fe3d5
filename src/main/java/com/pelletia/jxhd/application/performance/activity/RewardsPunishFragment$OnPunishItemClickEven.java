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
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
  {
    Intent intent = new Intent();
    // arg2 indexes the same list the punishment adapter shows. The detail screen receives that
    // row's "jclb" and "id".
    intent.putExtra("jclb", ((RePuPojo)this.punishList.get(arg2)).getJclb());
    intent.putExtra("id", ((RePuPojo)this.punishList.get(arg2)).getId());
    intent.setClass(this.fragment.context, PunistDetailActivity.class);
    this.fragment.startActivity(intent);
  }
}
