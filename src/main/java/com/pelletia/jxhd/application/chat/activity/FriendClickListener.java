/*
 * Routes taps on the four controls of the friend detail screen to actions on the owning
 * FriendDetailActivity. It builds SMS and call intents from the activity's tel field, opens the
 * group picker for a result, and shows the removal dialog. It reads the activity's package-private
 * fields directly, so it depends on initData having filled tel and userId before any tap arrives.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pelletia.jxhd.R;

/**
 * 按钮操作事件
 *
 */
class FriendClickListener implements View.OnClickListener {

    final FriendDetailActivity activity;

    FriendClickListener(FriendDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        Uri uri;
        // Dispatch is by view id only; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.msg:
                // 发送短信
                if (!activity.tel.equals("")) {
                    uri = Uri.parse("smsto:" + activity.tel);
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", "");
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "未取得电话号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tel:
                // 电话联系
                if (!activity.tel.equals("")) {
                    intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android only allows when the app holds the CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + activity.tel));
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "未取得电话号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.group_view:
                // 选择分组
                intent = new Intent(activity, DetailChooseGroupActivity.class);
                intent.putExtra("USERID", activity.userId);
                // Request code 0 is the value onActivityResult checks before reading the chosen
                // group back.
                activity.startActivityForResult(intent, 0);
                break;
            case R.id.del_btn:
                activity.delDialog();
                break;
        }
    }
}
