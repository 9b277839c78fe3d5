/*
 * Collects a leave request for one of the signed-in parent's children, sends it through
 * LeaveAddAction, and tells the caller whether any submit succeeded. Picking a child in the popup
 * under the student field stores that child's grade, class, school and ID card, then requests
 * teachers with code TEACEHERREQUEST. That reply fills teacherList and sets up the approver
 * ListView, which filters on the text typed in the approver field. Picking a teacher stores
 * teaName and teaCode. The submit button in the navigation bar runs requestData, which checks the
 * form and sends the save request with code SAVERQUESTCODE. Both replies arrive in
 * onSuccessResponse, told apart by request code, and the back button and back key return isSuccess
 * as the extra KEY with result code 2.
 */
package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.common.pojo.UserListPojo;
import com.pelletia.jxhd.application.leavemanagement.action.LeaveAddAction;
import com.pelletia.jxhd.application.leavemanagement.adapter.PojoListTeaViewAdapter;
import com.pelletia.jxhd.application.leavemanagement.adapter.PopListViewAdapter;
import com.pelletia.jxhd.application.leavemanagement.pojo.TeacherInfoPojo;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.model.user.UserInfo;
import com.pelletia.jxhd.util.date.DateTimePicker;
import com.pelletia.jxhd.util.date.DateUtils2;
import com.pelletia.jxhd.session.UserSessionStore;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假提交界面
 */
@SuppressLint("NewApi")
public class LeaveAddActivity extends NavigationActivity implements ResponseCallback
{
    /**
     * autoLeavePerson opens the child popup on click, autoApprover holds the filter text for the
     * teacher list, and the two date fields hold the formatted times that requestData reads and
     * parses.
     */
    EditText autoLeavePerson, autoApprover, startDateTime, endDateTime;

    private ImageView startImg, endImg, delBtnName;

    private EditText leaveReason;

    private PopListViewAdapter popAdaper;

    /**
     * Replaced in initData by the session's child list; the popup adapter and its click handler
     * both index this list by position, so they must see the same list.
     */
    List list = new ArrayList();

    /**
     * Type passed to showPopWindows; only this value gives the popup a list adapter and click
     * handler.
     */
    private static final int STUDENT = 0;

    private List teacherList = new ArrayList();

    PojoListTeaViewAdapter teaAdapter;

    ListView lvLeaveApprover;

    /**
     * lrrid and lrrgroupid come from the parent user in initData, userName, xssfz, njid, bjid and
     * xxdm are set when a child is picked, and teaName and teaCode are set when a teacher is
     * picked. All start empty, and requestData sends whatever they hold at submit time.
     */
    String lrrid = "", lrrgroupid = "", userName = "", xssfz = "", njid = "", bjid = "", xxdm = "", teaName = "", teaCode = "";

    /**
     * Negative request codes passed to LeaveAddAction and handed back to onSuccessResponse, which
     * uses them to tell the teacher-list reply from the save reply.
     */
    private static final int TEACEHERREQUEST = -1, SAVERQUESTCODE = -2;

    LeaveAddAction addAction;

    LinearLayout sickLayout, affairLayout, teacheLayout;

    TextView showTeaName;

    /**
     * Sent as the leave type; the default "2" is the same value that the sick layout's click and
     * the reset after a save both set.
     */
    String leaveType = "2";

    private static final int TEACHER = 1;

    private String startTime = "";

    String endTime = "";

    /**
     * Set once a save reply has state "0" and never cleared afterwards, so it reports whether any
     * submit on this screen succeeded.
     */
    private Boolean isSuccess = false;

    @Override
    public void onCSNavigationClick(View v) {
        // The other button (submit) checks and sends the form; any other id counts as return and
        // closes with result code 2, with KEY taken from isSuccess.
        if (v.getId() == R.id.CSNavigationOther) {
            requestData();
        } else { // 返回按钮
            if (isSuccess) {
                Intent intent = new Intent();
                intent.putExtra("KEY", true);
                setResult(2, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("KEY", false);
                setResult(2, intent);
                finish();
            }
        }
        // The base handler still runs after finish() has been requested, in both branches.
        super.onCSNavigationClick(v);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leave);
        getNavigation(NavigationType.RETURN, R.drawable.titlebar_return_button, null, getString(R.string.leave_msg),
                        null, CSNAVIGATION_NONE_IMAGE, getString(R.string.leave_submit));
        // initView runs first, so views and listeners exist before initData fills the session
        // fields; nothing reads those fields until the user taps.
        initView();
        initData();
    }

    private void initData() {
        // The action comes from the base class, and every request below goes through this instance
        // with this activity as the ResponseCallback.
        addAction = (LeaveAddAction) getAction();
        UserListPojo userListPojo = UserSessionStore.getUser(getApplicationContext());
        lrrid = userListPojo.getParentUser().getId();
        lrrgroupid = userListPojo.getParentUser().getGroupId();
        // Children of the signed-in parent; each item is read as a UserInfo when it is picked in
        // the popup.
        list = userListPojo.getChildList();

    }

    private void initView() {
        lvLeaveApprover = (ListView) findViewById(R.id.leave_name_list);
        // teacherList is later cleared and refilled in place in onSuccessResponse and never
        // reassigned, so this adapter keeps the same list object.
        teaAdapter = new PojoListTeaViewAdapter(LeaveAddActivity.this, teacherList);
        lvLeaveApprover.setAdapter(teaAdapter);
        autoLeavePerson = (EditText) findViewById(R.id.auto_stuent);
        autoLeavePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 自动完成框
                showPopWindows(LeaveAddActivity.this, autoLeavePerson, STUDENT);
            }
        });
        teacheLayout = (LinearLayout) findViewById(R.id.teacher_msg_layout);
        showTeaName = (TextView) findViewById(R.id.teacher_text);
        delBtnName = (ImageView) findViewById(R.id.teacher_text_del);
        // Removing the chosen teacher empties showTeaName, which is what requestData checks, and
        // brings back the approver input; teaName and teaCode keep their last values until another
        // teacher is picked.
        delBtnName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTeaName.setText("");
                teacheLayout.setVisibility(View.GONE);
                autoApprover.setVisibility(View.VISIBLE);

            }
        });
        autoApprover = (EditText) findViewById(R.id.auto_teacher);
        autoApprover.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text filters the teacher adapter and shows the list, and empty text
                // hides it; typing "Li" filters with "Li", and deleting back to "" hides the list.
                if (!"".equals(s.toString())) {
                    teaAdapter.getFilter().filter(s);
                    lvLeaveApprover.setVisibility(View.VISIBLE);
                } else {
                    lvLeaveApprover.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        leaveReason = (EditText) findViewById(R.id.et_msg);
        sickLayout = (LinearLayout) findViewById(R.id.layout_sick);
        affairLayout = (LinearLayout) findViewById(R.id.layout_affair);
        startImg = (ImageView) findViewById(R.id.start_img);
        endImg = (ImageView) findViewById(R.id.end_img);
        // The two type layouts act as a toggle: the chosen one gets the yellow background and the
        // other gets gray, and leaveType becomes "2" for sick or "1" for affair.
        sickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sickLayout.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
                affairLayout.setBackgroundResource(R.drawable.btn_gray_bg_normal);
                leaveType = "2";

            }

        });
        affairLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sickLayout.setBackgroundResource(R.drawable.btn_gray_bg_normal);
                affairLayout.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
                leaveType = "1";
            }
        });
        startDateTime = (EditText) findViewById(R.id.start_time);
        endDateTime = (EditText) findViewById(R.id.end_time);
        // Both fields start at the current time as formatted by DateUtils2, so an untouched form
        // has equal start and end; whether that passes is up to isRangeValid.
        startTime = DateUtils2.formatTimestamp(String.valueOf(System.currentTimeMillis()));
        endTime = DateUtils2.formatTimestamp(String.valueOf(System.currentTimeMillis()));
        startDateTime.setText(startTime);
        endDateTime.setText(endTime);
        // Each picker is built with the endTime field and shown for its own EditText; requestData
        // reads the EditText text, not the startTime and endTime fields.
        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 时间选择器
                DateTimePicker dateTimePicker = new DateTimePicker(LeaveAddActivity.this, endTime);
                dateTimePicker.show(startDateTime);
            }
        });
        endImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 时间选择器
                DateTimePicker dateTimePicker = new DateTimePicker(LeaveAddActivity.this, endTime);
                dateTimePicker.show(endDateTime);
            }
        });


    }

    private void requestData() {
        // The checks run in order and stop at the first failure with its toast: child, teacher
        // name, reason, then time range. Only when all four pass is anything sent.
        String quester = autoLeavePerson.getText().toString().trim();
        String start = startDateTime.getText().toString().trim();
        String end = endDateTime.getText().toString().trim();
        String reason = leaveReason.getText().toString().trim();
        if ("".equals(quester)) {
            Toast.makeText(this, getString(R.string.leave_student_empty_msg), Toast.LENGTH_SHORT).show();
        } else if ("".equals(showTeaName.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.leave_teacher_empty_msg), Toast.LENGTH_SHORT).show();
        } else if ("".equals(reason)) {
            Toast.makeText(this, getString(R.string.leave_reason_empty_msg), Toast.LENGTH_SHORT).show();
        } else if (!DateUtils2.isRangeValid(start, end)) {
            Toast.makeText(this, getString(R.string.leave_time_msg), Toast.LENGTH_SHORT).show();
        } else {
            // Reached only after isRangeValid accepted both strings; if parseTime still throws,
            // the stack trace is printed and that time stays 0.
            Long startTime = 0L;
            try {
                startTime = DateUtils2.parseTime(start);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Long endTime = 0L;
            try {
                endTime = DateUtils2.parseTime(end);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 提交请假信息
            showLoading(getString(R.string.leave_submit_loading)); // 请假提审中
            // The times go out as decimal strings of the parsed longs, so 0L becomes "0"; the
            // loading indicator shown just above is cancelled in either callback.
            addAction.saveRequest(teaCode, njid, bjid, xssfz, startTime + "", endTime + "", leaveType,
                            reason, teaCode, lrrid, lrrgroupid, teaName, userName, SAVERQUESTCODE, this);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches that no view consumed, so tapping empty
        // screen area hides an open teacher list.
        if (lvLeaveApprover.getVisibility() == View.VISIBLE) {
            lvLeaveApprover.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    // 教师列表
    private void setAdapter() {

        // 设置listview的宽度和autoApprover一致
        ViewGroup.LayoutParams lp = lvLeaveApprover.getLayoutParams();
        // Called on every teacher reply: the list width copies autoApprover's current width, and
        // the item listener is set again each time, replacing the previous one.
        lp.width = autoApprover.getWidth();
        lvLeaveApprover.setLayoutParams(lp);

        // 开启后默认会将输入内容过滤，只显示符合的内容
        lvLeaveApprover.setTextFilterEnabled(true);
        lvLeaveApprover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 自动完成框选中项后的操作
                List tmpList = teaAdapter.getTmpList();
                // position is looked up in teaAdapter.getTmpList(), not in teacherList; after
                // storing the name and code, the chosen name is shown and both the input and the
                // list are hidden.
                teaName = ((TeacherInfoPojo) tmpList.get(position)).getJzgmc();
                teaCode = ((TeacherInfoPojo) tmpList.get(position)).getJzguserid();
                teacheLayout.setVisibility(View.VISIBLE);
                autoApprover.setText("");
                showTeaName.setText(teaName);
                lvLeaveApprover.setVisibility(View.GONE);
                autoApprover.setVisibility(View.GONE);
            }
        });
    }

    // 自动完成框弹框
    final void showPopWindows(Context mContext, final EditText inputText, int type) {
        LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popwindow, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        // The popup width equals the input's width, so the x offset inputText.getWidth()/2 -
        // popupWindow.getWidth()/2 comes to zero; for a width of 300 it is 150 - 150 = 0, and the
        // popup sits flush under the field.
        int width = inputText.getWidth();

        final PopupWindow popupWindow = new PopupWindow(contentView, width,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // 设置背景，点击外部区域，自动关闭弹框
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 设置显示的位置
        popupWindow.showAsDropDown(inputText, inputText.getWidth() / 2 - popupWindow.getWidth() / 2, 0);
        // 更新状态
        popupWindow.update();
        // The window is already shown before its adapter is attached; for any type other than
        // STUDENT the list gets no adapter.
        if (type == STUDENT) {
            popAdaper = new PopListViewAdapter(mContext, list);
            listView.setAdapter(popAdaper);
            // 为列表项添加点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Copies name, grade, class, school code and ID card from the same list position
                // into the fields, then requests teachers for that school and class with
                // TEACEHERREQUEST and closes the popup.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 自动完成框选中项后的操作
                    userName = ((UserInfo) list.get(position)).getName();
                    String relation = ((UserInfo) list.get(position)).getRelation();
                    String relationName = ((UserInfo) list.get(position)).getRelationName();
                    njid = ((UserInfo) list.get(position)).getGradeId();
                    bjid = ((UserInfo) list.get(position)).getClassId();
                    xxdm = ((UserInfo) list.get(position)).getSchoolCode();
                    xssfz = ((UserInfo) list.get(position)).getIdCard();
                    // The field shows the name only: login fills no relation or relationName.
                    autoLeavePerson.setText(userName);
                    // 根据学校代码和班级ID查询教师列表
                    addAction.sendRequest("", xxdm, bjid, TEACEHERREQUEST, LeaveAddActivity.this);
                    popupWindow.dismiss();

                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键，带结果关闭界面
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back event (repeat count 0) closes with a result; repeats from a held
            // key and all other keys go to the base class.
            if (isSuccess) {
                Intent intent = new Intent();
                intent.putExtra("KEY", true);
                setResult(2, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("KEY", false);
                setResult(2, intent);
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks that back press as handled, so the default back handling does not
        // also run.
        return true;

    }

    @Override
    public boolean onFailureResponse(int requestCode, int statusCode, Header[] headers, byte[] response, Throwable error) {
        // A failure only hides the loading indicator; neither request code gets a message or a
        // retry, and the form keeps its contents.
        cancelLoading();
        return false;
    }

    @Override
    public boolean onSuccessResponse(int requestCode, int statusCode, Header[] headers, byte[] response) {
        // Loading is cancelled before the null check, so a null body still clears it, and then
        // nothing else happens.
        cancelLoading();
        if (null != response) {
            String json = new String(response);
            if (requestCode == TEACEHERREQUEST) {
                // 老师数据

                teacherList.clear();
                // The list is emptied before parsing, so picking a different child replaces the
                // old class's teachers instead of adding to them.
                addAction.parseTeaJson(json, teacherList);
                setAdapter();
            } else if (requestCode == SAVERQUESTCODE) {
                // 请假提交

                String message = addAction.getJson(new String(response));
                // Only a reply whose state is "0" is a success. This branch resets the form to the
                // same defaults that initView sets. It also sets isSuccess, so the caller receives
                // KEY true even if a later submit fails.
                boolean saved = false;
                try {
                    // A body that is not JSON or has no "state" string throws JSONException and
                    // counts as not saved.
                    saved = "0".equals(new JSONObject(json).getString("state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (saved) {
                    autoLeavePerson.setText("");
                    showTeaName.setText("");
                    teacheLayout.setVisibility(View.GONE);
                    autoApprover.setVisibility(View.VISIBLE);
                    leaveReason.setText("");
                    startTime = DateUtils2.formatTimestamp(String.valueOf(System.currentTimeMillis()));
                    endTime = DateUtils2.formatTimestamp(String.valueOf(System.currentTimeMillis()));
                    startDateTime.setText(startTime);
                    endDateTime.setText(endTime);
                    sickLayout.setBackgroundResource(R.drawable.btn_yellow_bg_normal);
                    affairLayout.setBackgroundResource(R.drawable.btn_gray_bg_normal);
                    leaveType = "2";
                    isSuccess = true;
                }
                // The message from getJson is shown whether or not the save succeeded.
                Toast.makeText(LeaveAddActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        // false is returned on every path.
        return false;
    }
}
