/*
 * Click handler for one picture thumbnail that opens the image pager at that picture. It passes
 * the full picture list plus the current content and course-name text, all read from the
 * activity's fields at click time.
 */
package com.pelletia.jxhd.application.homework.activity;

import android.content.Intent;
import android.view.View;

import com.pelletia.jxhd.application.homework.pojo.HomeWorkAttachmentPojo;

class HomeWorkDetailActivity$ClickEvent
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // index is the picture's position in getPicList as given by drawView, so it must stay
        // within that list.
        HomeWorkAttachmentPojo picSingle = (HomeWorkAttachmentPojo)activity.rePojo.getPicList().get(index);
        // 查看大图时从被点击的图片开始
        picSingle.setSerId(index);
        Intent intent = new Intent();
        intent.putExtra("picSingle", picSingle);
        intent.putExtra("picList", activity.rePojo.getPicList());
        intent.putExtra("themeName", activity.hwContent.getText().toString());
        intent.putExtra("title", activity.clasName.getText().toString());
        intent.setClass(activity.getApplicationContext(), ImagePagerAndOtherOptionActivity.class);
        activity.startActivity(intent);
    }

    private int index;
    final HomeWorkDetailActivity activity;

    public HomeWorkDetailActivity$ClickEvent(HomeWorkDetailActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }
}
