/*
 * Shows one leave request in read-only views and lets the user cancel it from the title bar's
 * right-hand text button. The request id qjid is read in initData, either from a push-notification
 * extra or from a plain intent extra. It is then used both to load the details and to cancel. Both
 * requests go through LeaveAcceptDetailAction with this activity as the callback, so both replies
 * arrive in onSuccessResponse and are told apart by requestId. The cancel button is enabled or
 * greyed out from the loaded detail's canCancelLeave flag, and it is greyed out again after a
 * successful cancel.
 */
package com.pelletia.jxhd.application.leavemanagement.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.base.ui.NavigationActivity;
import com.pelletia.jxhd.base.ui.NavigationType;
import com.pelletia.jxhd.http.ResponseCallback;
import com.pelletia.jxhd.application.classcircle.dialog.PhotoDeleteDialog;
import com.pelletia.jxhd.application.leavemanagement.action.LeaveAcceptDetailAction;
import com.pelletia.jxhd.application.leavemanagement.pojo.LeaveDetailPojo;
import com.pelletia.jxhd.util.date.DateUtils2;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAcceptDetailActivity extends NavigationActivity implements
        ResponseCallback {
    /**
     * 请假学生
     */
    private TextView leaveStudent;
    private TextView leaveTeacher;
    private TextView startTime;
    private TextView entTime;
    private TextView leaveType;
    private TextView leaveReason;
    /**
     * getJson fills this object in place rather than replacing it, so one instance is reused for
     * every detail reply.
     */
    private LeaveDetailPojo leaveDetailPojo = new LeaveDetailPojo();
    LeaveAcceptDetailAction acceptAction;
    /**
     * Set once in initData before the first request, and sent again unchanged by the cancel
     * confirmation.
     */
    String qjid = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        // The last text argument labels the right-hand navigation button that onCSNavigationClick
        // treats as the cancel action.
        getNavigation(NavigationType.RETURN,
                R.drawable.titlebar_return_button, null,
                getString(R.string.accept_detail_msg), null, CSNAVIGATION_NONE_IMAGE,
                getString(R.string.leave_cancel), new String[]{});
        initView();
        initData();
    }
    /**
     * Only the exact string "1" gives affair leave; any other value, including null, is shown as
     * sick leave.
     */
    private String getType(String qjlx){
        if ("1".equals(qjlx)) {
            return getString(R.string.leave_add_msg_affair_leave);
        } else
            return getString(R.string.leave_add_msg_Sick_leave);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        leaveStudent = (TextView) this.findViewById(R.id.leave_student);
        leaveTeacher = (TextView) this.findViewById(R.id.leave_teachers);
        startTime = (TextView) this.findViewById(R.id.start_time);
        entTime = (TextView) this.findViewById(R.id.end_time);
        leaveType = (TextView) this.findViewById(R.id.leave_type);
        leaveReason = (TextView) this.findViewById(R.id.leave_reason);
    }

    private void initData() {
        // The loading indicator started here is dismissed in both onSuccessResponse and
        // onFailureResponse, whichever reply comes back.
        showLoading(getString(R.string.circle_detail_loading));
        try {
            // opened from a push notification: the id comes in the message extra
            Bundle bundle = getIntent().getExtras();
            // Any exception in this block falls back to the plain "qjid" extra, such as missing
            // extras, a non-JSON extra or a JSON object without "qjid"; that extra may itself be
            // null.
            String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
            System.out.println("punish-------->" + str);
            JSONObject object = new JSONObject(str);
            qjid = object.getString("qjid");
        } catch (Exception e) {
            qjid = getIntent().getStringExtra("qjid");
        }
        // The cast throws ClassCastException if getAction returns any other action type.
        acceptAction = (LeaveAcceptDetailAction) getAction();
        acceptAction.sendRequest(qjid, LeaveAcceptDetailActivity.this, this);
    }

    @Override
    public void onCSNavigationClick(View v) {
        // super.onCSNavigationClick still runs for every click, including this one, after the
        // dialog has been set up.
        if (v.getId() == R.id.CSNavigationOther) {
            final PhotoDeleteDialog dialog = new PhotoDeleteDialog(
                    LeaveAcceptDetailActivity.this);
            dialog.setMessage(getString(R.string.leave_cancel_msg));
            // The negative button, labelled with the confirm text, starts the cancel; the positive
            // button, labelled quit, only closes the dialog.
            dialog.setNegativeButton(getString(R.string.sure),
                    new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            showLoading(getString(R.string.leave_cancel_loading));
                            // The reply to this call comes back to onSuccessResponse with
                            // REQUEST_LEAVE_CANCEL as its request id.
                            acceptAction.cancelLeave(
                                    LeaveAcceptDetailActivity.this, qjid, "");
                            dialog.dismiss();
                        }
                    });
            dialog.setPositiveButton(getString(R.string.photo_quit),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
        super.onCSNavigationClick(v);
    }

    @Override
    public boolean onSuccessResponse(int requestId, int statusCode, Header[] headers,
                                     byte[] responseBody) {
        cancelLoading();
        // With a null body, only the loading indicator is dismissed and no view changes.
        if (responseBody != null) {
            String response = new String(responseBody);
            System.out.println("已审批" + response);
            // request 1 is the cancel-leave request, the others load the details
            if (requestId == LeaveAcceptDetailAction.REQUEST_LEAVE_CANCEL) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The default of "1" makes a reply without a "state" key count as a failure;
                    // only "0" succeeds. For example, {"state":"0"} greys out the button and shows
                    // the success toast, while {} shows the failure toast.
                    String state = "1";
                    if (object.has("state"))
                        state = object.getString("state");
                    if ("0".equals(state)) {
                        csNavigationOtherText.setTextColor(Color
                                .parseColor("#EEEEEE"));
                        findViewById(R.id.CSNavigationOther).setEnabled(false);
                        Toast.makeText(LeaveAcceptDetailActivity.this,
                                getString(R.string.leave_cancel_success),
                                Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(LeaveAcceptDetailActivity.this,
                                getString(R.string.leave_cancel_failure),
                                Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // With malformed JSON, no toast is shown and the button keeps its current
                    // state.
                    e.printStackTrace();
                }
            } else {
                acceptAction.getJson(response, leaveDetailPojo);
                if (leaveDetailPojo != null) {

                    leaveStudent.setText(leaveDetailPojo.getXsmc());
                    leaveTeacher.setText(leaveDetailPojo.getSprxm());
                    // Appending "000" multiplies the numeric string by 1000 before formatting, so
                    // "1500000000" becomes "1500000000000".
                    startTime.setText(DateUtils2.formatDate(leaveDetailPojo.getQjrqqs()
                            + "000"));
                    entTime.setText(DateUtils2.formatDate(leaveDetailPojo.getQjrqjz()
                            + "000"));
                    leaveType.setText(getType(leaveDetailPojo.getQjlx()));
                    leaveReason.setText(leaveDetailPojo.getQjsy());
                    // The enabled state and the text colour are set together in both branches so
                    // that they always match.
                    if (!leaveDetailPojo.isCanCancelLeave()) {
                        findViewById(R.id.CSNavigationOther).setEnabled(false);
                        csNavigationOtherText.setTextColor(Color
                                .parseColor("#EEEEEE"));
                    } else {
                        findViewById(R.id.CSNavigationOther).setEnabled(true);
                        csNavigationOtherText.setTextColor(Color.WHITE);
                    }
                }
            }

        }
        return false;
    }

    @Override
    public boolean onFailureResponse(int requestId, int statusCode, Header[] headers,
                                     byte[] responseBody, Throwable error) {
        // A failed request only hides the loading indicator; no message is shown, and the views
        // keep whatever text they already had.
        cancelLoading();
        return false;
    }

}
