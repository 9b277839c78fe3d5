/*
 * Restarts the push service after the device boots or when the screen turns on. On a screen-on
 * broadcast, the receiver first asks ActivityManager which services are running and starts the
 * service only if none of them is the JPush service class.
 */
package com.pelletia.jxhd.application.schoolnotice.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *
 * @description：开机启动服务推送服务
 * @fileName com.pelletia.jxhd.application.schoolnotice.receiver.AutoStartSeviceReceiver.java
 *
 */
public class AutoStartSeviceReceiver extends BroadcastReceiver {

    static final String USER_PRESENT = "android.intent.action.USER_PRESENT";

    static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    @Override
    public void onReceive(Context context, Intent intent) {
        // On boot the service is started unconditionally, through an Intent carrying the action
        // "com.pelletia.SERVICE" within this app's package (an implicit one is refused since API 21).
        if (intent.getAction().equals(BOOT_COMPLETED)){
            Intent service = new Intent();
            service.setAction("com.pelletia.SERVICE");
            service.setPackage(context.getPackageName());
            context.startService(service);
        }
        // Screen-on can arrive many times a day, so the running check keeps the receiver from
        // sending a start request each time while the service is already alive.
        if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            boolean serviceRunning = isServiceRunning(context);
            if (!serviceRunning) {
                Intent service = new Intent();
                service.setAction("com.pelletia.SERVICE");
                context.startService(service);
            }
        }
    }

    /**
     * Scans every running service (the limit of Integer.MAX_VALUE asks for all of them) and
     * returns true if any one has the given class name; the loop keeps going after a match.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.pelletia.service.pushservice.JPushService".equals(info.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }
}
