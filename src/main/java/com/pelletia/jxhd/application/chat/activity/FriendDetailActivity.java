/*
 * Shows one contact found by the CYBID extra in the friend groups from UserSessionStore, lets the
 * user edit name, phone and remark or pick another group, and submits edits or a removal through
 * FriendDetailAction. The values loaded in initData are the baseline that verify compares the
 * inputs against. Leaving via back or the return button either finishes at once or asks about
 * unsaved changes. Requests carry id 0 for modify and 1 for delete, but onSuccessResponse decides
 * the outcome from the response text. A saved edit moves the baseline to the submitted values, a
 * removal finishes shortly after, and both send the same broadcast.
 */
package com.pelletia.jxhd.application.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.chat.action.FriendDetailAction;
import com.pelletia.jxhd.application.chat.domain.User;
import com.pelletia.jxhd.application.chat.domain.UserClass;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 聊天信息页面
 *
 */
public class FriendDetailActivity extends NavigationActivity implements
        ResponseCallback {

    // 修改取消提醒
    Dialog returnBuilder;
    //删除
    Dialog delBuilder;

    TextView groupTv;

    EditText nameEt, remarkEt, telEt;

    RelativeLayout telRe, msgRe, groupRe;

    Button delBtn;

    // 所在分组
    String groupName = "";
    /**
     * Id of the friend's current group; the picker result replaces it, and it is sent with every
     * modify request.
     */
    String groupId = "";

    /**
     * Baseline values from the session store; verify compares the inputs against them, and a
     * successful modify overwrites them with what was submitted.
     */
    String nickName = "";
    String remark = "";
    String cybid = "";
    String tel = "";
    String userId = "";

    /**
     * Set in initData by casting the base class's getAction(); every request goes through it and
     * answers come back to this ResponseCallback.
     */
    FriendDetailAction action;

    /**
     * Called from FriendClickListener for the delete button. Only the confirm button sends
     * action.del with request id 1; cancel just closes the dialog.
     */
    final void delDialog() {
        // 提示框
        delBuilder = new Dialog(this, R.style.dialog);
        delBuilder.show();
        // The window is fetched after show(), and the dialog's layout is then set straight on that
        // window.
        Window window = delBuilder.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        window.setAttributes(params);
        window.setContentView(R.layout.chat_detail_del_dialog);
        TextView promt = (TextView) window.findViewById(R.id.prompt);
        // The prompt uses the baseline nickName and groupName, not any unsaved text in the inputs.
        promt.setText("确定要将“" + nickName + "”从分组“" + groupName + "”中移除吗？");
        Button cancleBtn = (Button) window.findViewById(R.id.cancle);
        Button sureBtn = (Button) window.findViewById(R.id.sure);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delBuilder.cancel();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delBuilder.cancel();
                showLoading(getResources().getString(R.string.loading));
                action.del(1, cybid);
            }
        });
    }

    /**
     * Scans every group for the user whose cybid matches the intent extra. groupName and groupId
     * are reassigned on each outer pass, so after the break they hold the matching group. With no
     * match they hold the last group's values (or stay "" for an empty list), while nickName, tel,
     * remark and userId stay "".
     */
    private void initData() {
        Intent intent = getIntent();
        cybid = intent.getStringExtra("CYBID");
        action = (FriendDetailAction) getAction();
        List<UserClass> groups = UserSessionStore.getFriends(this);// 获得分组信息
        boolean isHad = false;
        for (UserClass userClass : groups) {
            groupName = userClass.getFzmc();// 分组名称
            groupId = userClass.getFzid();
            // The inner loop does not stop on a match, so if one group holds several users with
            // the same cybid, the last one's details are kept.
            for (User user : userClass.getList()) {
                if (user.getCybid().equals(cybid)) {
                    nickName = user.getNickName();
                    remark = user.getBz();
                    tel = user.getCylxfs();
                    userId = user.getUserid();
                    isHad = true;
                }
            }
            if (isHad) {
                break;
            }
        }

        nameEt.setText(nickName);
        telEt.setText(tel);
        remarkEt.setText(remark);
        groupTv.setText(groupName);
        // Both fields share one listener type, which warns with a toast when a field is left
        // empty.
        nameEt.setOnFocusChangeListener(new FriendFocusListener(this));
        telEt.setOnFocusChangeListener(new FriendFocusListener(this));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The bar gets a return icon, the detail title and the commit text; onCSNavigationClick
        // handles its return and other buttons.
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button,
                null, getString(R.string.chat_detail_title), null, -1,
                getString(R.string.commit), new String[0]);

        nameEt = (EditText) findViewById(R.id.name);
        telEt = (EditText) findViewById(R.id.tel_et);
        remarkEt = (EditText) findViewById(R.id.remarks);
        groupTv = (TextView) findViewById(R.id.group);
        msgRe = (RelativeLayout) findViewById(R.id.msg);
        telRe = (RelativeLayout) findViewById(R.id.tel);
        groupRe = (RelativeLayout) findViewById(R.id.group_view);
        delBtn = (Button) findViewById(R.id.del_btn);

        // Each control gets its own listener instance; all of them dispatch on the tapped view's
        // id.
        msgRe.setOnClickListener(new FriendClickListener(this));
        telRe.setOnClickListener(new FriendClickListener(this));
        groupRe.setOnClickListener(new FriendClickListener(this));
        delBtn.setOnClickListener(new FriendClickListener(this));
    }

    /**
     * 返回修改警告
     */
    private void returnDialog() {
        // 提示框
        returnBuilder = new Dialog(this, R.style.dialog);
        returnBuilder.show();
        Window window = returnBuilder.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        window.setAttributes(params);
        window.setContentView(R.layout.modifydetail_dialog);
        Button cancle = (Button) window.findViewById(R.id.detailCancle);
        Button modifyBtn = (Button) window.findViewById(R.id.detailSure);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnBuilder.cancel();
                finish();
            }
        });

        // 保存修改信息
        modifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnBuilder.cancel();
                // verify true means nothing differs from the baseline, so no request is sent.
                if (verify()) {
                    Toast.makeText(FriendDetailActivity.this, "您未作任何修改，无需保存",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (verifyNull()) {
                    Toast.makeText(FriendDetailActivity.this, "姓名或者电话不能为空",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading(getResources().getString(R.string.loading));
                // Request id 0 marks a modify; values are trimmed the same way verify trims them.
                action.modify(0, cybid, nameEt.getText().toString().trim(),
                        telEt.getText().toString().trim(), remarkEt.getText()
                        .toString().trim(), groupId);
            }
        });
    }

    /**
     * True only when all four inputs, trimmed, equal the baseline; for example, a remark baseline
     * of "hi" with input " hi " still counts as unchanged. The group is compared by its displayed
     * name, not by groupId.
     */
    final boolean verify() {// 数值是否相同
        return nickName.equals(nameEt.getText().toString().trim())
                && tel.equals(telEt.getText().toString().trim())
                && remark
                .equals(remarkEt.getText().toString().trim())
                && groupName.equals(groupTv.getText().toString().trim());
    }

    /**
     * True when the trimmed name or phone is empty; an empty remark is allowed.
     */
    final boolean verifyNull() {// 姓名电话是否为空
        if (nameEt.getText().toString().trim().equals("")
                || telEt.getText().toString().trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the group picker (request code 0) are read; a result with no data
        // leaves the group unchanged.
        if (requestCode == 0 && data != null) {
            String group = data.getStringExtra("fzmc");
            if (group != null && !group.equals("")) {
                groupTv.setText(group);
            }
            // The returned fzid becomes the groupId sent with the next modify.
            groupId = data.getStringExtra("fzid");
            groupTv.setText(group);
        }
    }

    @Override
    public void onCSNavigationClick(View currentView) {
        // Commit path: no changes gives a toast, an empty name or phone gives another, otherwise a
        // modify request with id 0 is sent.
        if (currentView.getId() == R.id.CSNavigationOther) {
            if (verify()) {
                Toast.makeText(this, "您未作任何修改，无需提交", Toast.LENGTH_SHORT).show();
                return;
            }
            if (verifyNull()) {
                Toast.makeText(this, "姓名或者电话不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            showLoading(getResources().getString(R.string.loading));
            action.modify(0, cybid, nameEt.getText().toString().trim(), telEt
                    .getText().toString().trim(), remarkEt.getText().toString()
                    .trim(), groupId);
        } else if (R.id.CSNavigationReturn == currentView.getId()) {
            // The return button follows the same rule as the back key: finish when unchanged,
            // otherwise ask.
            if (verify()) {
                finish();
            } else {
                returnDialog();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frienddetail);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    public boolean onFailureResponse(int id, int statusCode, Header[] header,
            byte[] responseBody, Throwable error) {
        cancelLoading();
        Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first press of back is handled like the return button; auto-repeats go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (verify()) {
                finish();
            } else {
                returnDialog();
            }
            // The back press is consumed so the default back handling does not also finish the
            // activity.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onSuccessResponse(int id, int statusCode, Header[] header,
            byte[] responseBody) {
        cancelLoading();
        // The outcome is chosen by substring matches on the response text, not by the request id.
        if (responseBody != null) {
            String result = new String(responseBody);
            if (result.contains("修改成功")) {
                // The baseline moves to the saved values, so a later back press sees no changes
                // and finishes without asking.
                nickName = nameEt.getText().toString().trim();
                tel = telEt.getText().toString().trim();
                remark = remarkEt.getText().toString().trim();
                groupName = groupTv.getText().toString().trim();
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                Intent fIntent = new Intent();
                fIntent.setAction("Intent.MODIFY.FRIEND");
                this.sendBroadcast(fIntent);
            } else if (result.contains("删除成功")) {
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                Intent fIntent = new Intent();
                fIntent.setAction("Intent.MODIFY.FRIEND");
                this.sendBroadcast(fIntent);
                // The removed friend's screen closes 500 ms after the success toast is shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            } else {
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
