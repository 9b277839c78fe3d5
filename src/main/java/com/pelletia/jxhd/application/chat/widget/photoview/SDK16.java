/*
 * Wraps View.postOnAnimation so a runnable can be scheduled for the next animation frame.
 */
package com.pelletia.jxhd.application.chat.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
