/*
 * Shows a toast when the name or phone field of FriendDetailActivity loses focus while empty after
 * trimming. It only warns and does not stop leaving the field; submitting is checked separately by
 * verifyNull. The activity attaches one instance to each of the two fields.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.view.View;
import android.widget.Toast;

import com.pelletia.jxhd.R;

/**
 * 输入框输入判断
 *
 */
class FriendFocusListener implements View.OnFocusChangeListener {

    final FriendDetailActivity activity;

    FriendFocusListener(FriendDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.name:
                // Reacts only when the field no longer has focus; for example, a name of "  "
                // trims to "" and shows the chat_name_null message.
                if (!activity.nameEt.hasFocus()) {
                    if (activity.nameEt.getText().toString().trim().equals("")) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.chat_name_null),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tel_et:
                if (!activity.telEt.hasFocus()) {
                    if (activity.telEt.getText().toString().trim().equals("")) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.chat_tel_null),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
