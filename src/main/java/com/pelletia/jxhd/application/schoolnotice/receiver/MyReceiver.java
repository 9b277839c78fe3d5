/*
 * Handles JPush broadcasts: it logs each one and acts only on custom messages. For a custom
 * message it reads the gnFlag field from the JSON extras. When gnFlag is "delhy", it clears the
 * chat state for the named login and broadcasts a refresh; any other flag goes to
 * showNotification. showNotification picks the screen that a tap opens for that flag. For three of
 * the flags it also stores the message in the message buffer table, sends a "new_msg" broadcast,
 * and posts the notification under one fixed id.
 */
package com.pelletia.jxhd.application.schoolnotice.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelletia.jxhd.R;
import com.pelletia.jxhd.application.homework.activity.HomeWorkDetailActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveAcceptDetailActivity;
import com.pelletia.jxhd.application.leavemanagement.activity.LeaveRefuseDetailActivity;
import com.pelletia.jxhd.application.mainMenu.activity.MainActivity;
import com.pelletia.jxhd.application.message.dao.MessageBufferDao;
import com.pelletia.jxhd.application.message.pojo.MessageBufferPojo;
import com.pelletia.jxhd.application.message.util.DateUtil;
import com.pelletia.jxhd.application.onecard.activity.OnekeyPushActivity;
import com.pelletia.jxhd.application.performance.activity.PunistDetailActivity;
import com.pelletia.jxhd.application.performance.activity.RewardDetailActivity;
import com.pelletia.jxhd.application.schoolnotice.activity.SchoolNoticeDetailActivity;
import com.pelletia.jxhd.application.scorequery.activity.ScoreDetailSiChuanActivity;
import com.pelletia.jxhd.application.teachermessage.activity.RemarksListFragmentActivity;
import com.pelletia.jxhd.session.UserSessionStore;
import com.pelletia.jxhd.util.app.DensityUtil;
import com.easemob.chat.EMChatManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @description：用于接收极光推送服务器推送的自定义消息，根据业务需求进行处理
 * @fileName com.pelletia.jxhd.application.schoolnotice.receiver.MyReceiver.java
 *
 */
public class MyReceiver extends BroadcastReceiver{

    private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    private static final String TAG = "JPush";
    /**
     * Set again from the context on every showNotification call, just before it is used there.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle walks every extra, so the log line shows the whole payload, with the JSON
        // extra broken out key by key.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.d(TAG, "接受消息");
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // These start as empty strings so that extras that fail to parse, or have no gnFlag,
            // fall through to showNotification. If gnFlag is present but cyloginname is missing,
            // the flag is kept and cyloginname stays empty.
            String gnFlag ="";
            String cyloginname ="";
            //清空好友后刷新   删除好友
            try {
                JSONObject json = new JSONObject(extras);
                gnFlag = json.getString("gnFlag");
                cyloginname=json.getString("cyloginname");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG,e.getMessage());
            }
            // A "delhy" message shows no notification; it only resets the chat state and tells the
            // open screens to refresh.
            if(gnFlag.equals("delhy")){
                Log.d(TAG, "执行删除好友后的刷新");
                Intent reactionIntent = new Intent();
                // A custom action that any screen listening for "Intent.REACTION" picks up; the
                // "hysqhf" branch of showNotification sends the same action.
                reactionIntent.setAction("Intent.REACTION");
                context.sendBroadcast(reactionIntent);
                // All unread counts are cleared first; then the conversation keyed by the deleted
                // friend's login name is removed.
                EMChatManager.getInstance().resetAllUnreadMsgCount();
                EMChatManager.getInstance().deleteConversation(cyloginname);
            }else{
                // Every flag other than "delhy" ends up here, including the empty flag left behind
                // by bad JSON.
                showNotification(context, bundle);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // The notification id is stored as an int, so it is read with getInt rather than
            // getString.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            Log.d(TAG, "接收到通知");

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // This is false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] BOOT_COMPLETED -->> " + intent.getAction());
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent -->> " + intent.getAction());
        }
    }

    /**
     * Builds one log line per bundle key. The notification id is read as an int and the connection
     * flag as a boolean, because Bundle.getString returns null for values that are not strings.
     * The JSON extra is expanded into one line per inner key; for example
     * {"gnFlag":"tzfb","tznrid":"7"} gives two lines, "[gnFlag - tzfb]" and "[tznrid - 7]".
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    // An empty extra adds nothing to the log and moves on to the next key.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Lines already added for earlier inner keys stay, and the loop goes on to the
                    // remaining bundle keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Sends a "new_msg" broadcast with no extras; num is not put into the intent.
     */
    private void sendNewMsgBroadCast(Context context, int num) {
        context.sendBroadcast(new Intent("new_msg"));
    }

    /**
     * 根据推送消息的gnFlag显示通知；
     * xszy、kscjcx、tzfb类消息在数据库中没有相同业务ID的记录时存入数据库，
     * 然后发送新消息广播。
     */
    private void showNotification(Context context, Bundle bundle){
        Log.d(TAG,"message:    "+bundle.getString(JPushInterface.EXTRA_MESSAGE));
        Log.d(TAG,"extras:    "+bundle.getString(JPushInterface.EXTRA_EXTRA));

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Log.d(TAG,"message--------->"+extras);
        // Both start empty, so unknown or unparsable extras reach no branch below and
        // contentIntent stays null.
        String gnFlag ="";
        String jglx ="";
        try {
            JSONObject json = new JSONObject(extras);
            gnFlag = json.getString("gnFlag");
            // jglx is read only for leave messages. Later, "0" opens the accept screen and any
            // other value opens the refuse screen, including the empty value left when the key is
            // missing.
            if(gnFlag.equals("qjgl")){
                JSONObject jsonReaction = new JSONObject(extras);
                jglx = jsonReaction.getString("jglx");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This notification only carries the icon, ticker text and time; the builder at the end
        // copies those fields into the notification that is actually posted.
        Notification n = new Notification(R.drawable.app_icon,bundle.getString(JPushInterface.EXTRA_MESSAGE),System.currentTimeMillis());
        n.defaults = Notification.DEFAULT_SOUND;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        // This stays null when gnFlag matches no branch, so the notification is then posted
        // without a tap action.
        PendingIntent contentIntent = null;
        // Every branch builds its PendingIntent with request code 0 and FLAG_UPDATE_CURRENT. A
        // later push aimed at the same activity therefore replaces the extras of the earlier one
        // instead of creating a second intent.
        if(gnFlag.equals("jsjyxq")){
            // 获取PendingIntent
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, RemarksListFragmentActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(gnFlag.equals("xszy")){
            // The message is stored only when a parent user is in the session. The "new_msg"
            // broadcast after this block is sent either way.
            if(UserSessionStore.getUser(context)!=null && UserSessionStore.getUser(context).getParentUser()!=null){
                //存入数据库
                try {
                    JSONObject json = new JSONObject(extras);
                    MessageBufferPojo poj = new MessageBufferPojo();
                    poj.setYwId(json.getString("zyid"));
                    poj.setMsgTitle(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                    // The timestamp arrives as a string; it is parsed as a long and formatted by
                    // DateUtil into the stored creation time.
                    poj.setCreateTime(DateUtil.getDateToString(Long.valueOf(json.getString("creatTimeStamp"))));
                    poj.setUserId(UserSessionStore.getUser(context).getParentUser().getUserId());
                    // The type code separates business kinds in the buffer table: "100" here,
                    // "300" for scores and "200" for notices.
                    poj.setType("100");
                    poj.setYxFlag("1");
                    poj.setUpdateTime(DateUtil.getCurrentData());
                    poj.setDetailtype(json.getString("detailtype"));
                    // The duplicate check keys on business id, type and user. For example, a
                    // second push with zyid "15" for the same parent finds the first row, so
                    // nothing is inserted, but the notification is still shown.
                    boolean isHaveFlag = new MessageBufferDao(context).queryHasOrNoByYwid(poj.getYwId(),poj.getType(),poj.getUserId());
                    if(isHaveFlag){
                    }else{
                        new MessageBufferDao(context).insertData(poj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendNewMsgBroadCast(context,0);
            // 获取PendingIntent
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, HomeWorkDetailActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(gnFlag.equals("xsjl")){
            // 获取PendingIntent
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, RewardDetailActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(gnFlag.equals("xscf")){
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, PunistDetailActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(gnFlag.equals("kscjcx")){
            //存入数据库
            if(UserSessionStore.getUser(context)!=null && UserSessionStore.getUser(context).getParentUser()!=null){
                //存入数据库
                try {
                    JSONObject json = new JSONObject(extras);
                    MessageBufferPojo poj = new MessageBufferPojo();
                    poj.setYwId(json.getString("ksid"));
                    poj.setMsgTitle(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                    poj.setCreateTime(DateUtil.getDateToString(Long.valueOf(json.getString("creatTimeStamp"))));
                    poj.setUserId(UserSessionStore.getUser(context).getParentUser().getUserId());
                    poj.setType("300");
                    poj.setYxFlag("1");
                    poj.setUpdateTime(DateUtil.getCurrentData());
                    // Only score messages also store the student's id card value from xssfz.
                    poj.setIdCard(json.getString("xssfz"));
                    poj.setDetailtype(json.getString("detailtype"));
                    boolean isHaveFlag = new MessageBufferDao(context).queryHasOrNoByYwid(poj.getYwId(),poj.getType(),poj.getUserId());
                    if(isHaveFlag){
                    }else{
                        new MessageBufferDao(context).insertData(poj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendNewMsgBroadCast(context,0);
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, ScoreDetailSiChuanActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(gnFlag.equals("qjgl")){
            // The leave result type decides which detail screen opens.
            if (jglx.equals("0")) {
                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, LeaveAcceptDetailActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, LeaveRefuseDetailActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }else if(gnFlag.equals("bbtz")){
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Besides the notification, a version message also broadcasts "Intent.SYSTEM" with the
            // full push bundle, so a running screen can react at once.
            Intent systemIntent = new Intent();
            systemIntent.setAction("Intent.SYSTEM");
            systemIntent.putExtras(bundle);
            context.sendBroadcast(systemIntent);
        }else if(gnFlag.equals("yktxx")){
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, OnekeyPushActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }else if(gnFlag.equals("hysq")){
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The pending friend request count is kept through DensityUtil and goes up by one for
            // each request push; for example, 2 becomes 3.
            int friendRequestCount=DensityUtil.getFriendRequestCount(context);
            friendRequestCount++;
            DensityUtil.setFriendRequestCount(context, friendRequestCount);
        }else if(gnFlag.equals("hysqhf")){
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class).putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // A reply to a friend request tells the listening screens to refresh, using the same
            // action as the "delhy" path.
            Intent reactionIntent = new Intent();
            reactionIntent.setAction("Intent.REACTION");
            context.sendBroadcast(reactionIntent);
        } else if (gnFlag.equals("tzfb")) {
            if (UserSessionStore.getUser(context) != null && UserSessionStore.getUser(context).getParentUser() != null) {
                //存入数据库
                try {
                    JSONObject json = new JSONObject(extras);
                    MessageBufferPojo poj = new MessageBufferPojo();
                    poj.setYwId(json.getString("tznrid"));//业务ID
                    poj.setMsgTitle(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                    poj.setCreateTime(DateUtil.getDateToString(Long.valueOf(json.getString("creatTimeStamp"))));
                    poj.setUserId(UserSessionStore.getUser(context).getParentUser().getUserId());
                    poj.setType("200");
                    poj.setYxFlag("1");
                    poj.setUpdateTime(DateUtil.getCurrentData());
                    poj.setDetailtype(json.getString("detailtype"));
                    boolean isHaveFlag = new MessageBufferDao(context).queryHasOrNoByYwid(poj.getYwId(), poj.getType(), poj.getUserId());
                    if (isHaveFlag) {
                    } else {
                        Log.d(TAG, "没有");
                        new MessageBufferDao(context).insertData(poj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sendNewMsgBroadCast(context, 0);
            // 获取PendingIntent
            Intent intent = new Intent(context, SchoolNoticeDetailActivity.class);
            intent.putExtras(bundle).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The notice detail screen opens at position 0 and is told that the notice is unread.
            intent.putExtra("position", 0);
            intent.putExtra("isUnread", true);
            contentIntent = PendingIntent.getActivity(context, 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The builder rebuilds the notification from the fields set above. It adds a fixed title,
        // uses the pushed message as the body text, and sets the tap target chosen above.
        n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setWhen(n.when).setDefaults(n.defaults).setAutoCancel(true)
                .setContentTitle("家校互动").setContentText(bundle.getString(JPushInterface.EXTRA_MESSAGE)).setContentIntent(contentIntent).build();
        // Because the id is always 2312, each new push replaces the notification already on screen
        // instead of adding another one.
        nm.notify(2312, n);
    }
}
