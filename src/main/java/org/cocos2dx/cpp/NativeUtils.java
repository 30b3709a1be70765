/*
 * Static helpers that write a debug line to Bugly's log, read the package name from the current
 * Cocos2dx context, and keep one activity reference.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import com.tencent.bugly.crashreport.BuglyLog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeUtils {
    /**
     * Holds null until setApp runs; each later call replaces the stored activity.
     */
    public static AppActivity app;

    public static void Java_reportLog(String text) {
        BuglyLog.d("dzy", text);
    }

    public static String getPackageName() {
        Context context = Cocos2dxActivity.getContext();
        return context.getPackageName();
    }

    public static void setApp(AppActivity activity) {
        app = activity;
    }
}
