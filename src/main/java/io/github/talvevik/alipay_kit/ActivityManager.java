/*
 * Stores one Activity in a static field, so any caller can set it and others read it later.
 */
package io.github.talvevik.alipay_kit;

import android.app.Activity;

public class ActivityManager {
    private static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        ActivityManager.currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        // Returns null until setCurrentActivity is first called.
        return currentActivity;
    }
}
