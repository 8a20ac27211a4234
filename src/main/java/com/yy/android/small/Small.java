/*
 * Static entry points that hand an intent and a host activity to
 * PluginEntryPoint.INSTANCE.mainEntry; the two-argument form passes a null container view, while
 * the three-argument form forwards the one it is given.
 */
package com.yy.android.small;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.PluginEntryPoint;

public final class Small {
    private static final String TAG = "Small";
    
    public Small() {

    }
    
    public static void startAction(Intent intent, Activity activity) {
        PluginEntryPoint.INSTANCE.mainEntry(intent, activity, null);
    }
    
    public static void startAction(Intent intent, Activity hostActivity, ViewGroup containerView) {
        PluginEntryPoint.INSTANCE.mainEntry(intent, hostActivity, containerView);
    }
}
