package com.duowan.mobile.entlive;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.duowan.mobile.utils.Logger2;

/**
 * Where the host hands its plug-ins their actions (start, lifecycle calls) with the host screen
 * and the view they may draw into. No plug-in is installed in this build, so an action has
 * nobody to take it and is only logged.
 */
public enum PluginEntryPoint {
    INSTANCE;

    public void mainEntry(Intent intent, Activity hostActivity, ViewGroup containerView) {
        Logger2.info("PluginEntryPoint", "no plug-in takes action %s", intent == null ? null : intent.getAction());
    }
}
