/*
 * A single entry method reads the action's "KEY" extra and switches on it. Each recognised key
 * calls one LiveActivityNavigator start, passing the host screen and that action's extras. A
 * missing intent, key or host screen, or an unknown key, ends in a log line and no navigation.
 * Nothing is stored between calls.
 */
package com.duowan.mobile.entlive;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.duowan.mobile.utils.Logger;
import com.yy.mobile.ui.LiveActivityNavigator;

/**
 * Where the host hands its plug-ins their actions (start, lifecycle calls) with the host screen
 * and the view they may draw into. The live plug-in's screens are in this build: an action's "KEY"
 * names the LiveActivityNavigator start that takes it, with the extras NavigationUtils puts. An
 * action of a plug-in this build does not have (short video...) is only logged.
 */
public enum PluginEntryPoint {
    /**
     * The single enum constant makes this a process-wide singleton.
     */
    INSTANCE;

    public void mainEntry(Intent intent, Activity hostActivity, ViewGroup containerView) {
        // A null intent yields a null key, which the check below treats like a missing key.
        String key = intent == null ? null : intent.getStringExtra("KEY");
        // A non-null key without a host screen is also only logged, since every start below needs
        // the screen.
        if (key == null || hostActivity == null) {
            Logger.info("PluginEntryPoint", "no plug-in takes action %s", intent == null ? null : intent.getAction());
            return;
        }
        // String switch is exact and case-sensitive: "ToSwivelChairActivity" matches only with its
        // capital T.
        switch (key) {
            case "toCameraPerviewActivity":
                LiveActivityNavigator.toCameraPerviewActivity(hostActivity);
                break;
            case "toMobileLiveMShowActivity":
                // Absent tid or sid extras arrive as 0.
                LiveActivityNavigator.toMobileLiveMShowActivity(hostActivity, intent.getLongExtra("tid", 0), intent.getLongExtra("sid", 0));
                break;
            case "toMobileLivePersonalReplayActivity":
                LiveActivityNavigator.toMobileLivePersonalReplay(hostActivity, intent.getLongExtra("uid", 0));
                break;
            case "toMobileLivePersonalReplayActivityPath":
                // An absent path extra defaults to 0.
                LiveActivityNavigator.toMobileLivePersonalReplayWithPath(hostActivity, intent.getLongExtra("uid", 0),
                        intent.getIntExtra("toMobileLiveReplayPath", 0));
                break;
            case "toMobileLiveReplayWithTitle":
                // Absent string extras reach the navigator as null.
                LiveActivityNavigator.toMobileLiveReplayWithTitle(hostActivity, intent.getStringExtra("replayId"), intent.getLongExtra("uid", 0),
                        intent.getStringExtra("playurl"), intent.getStringExtra("imgUrl"), intent.getStringExtra("title"),
                        intent.getIntExtra("toMobileLiveReplayPath", 0));
                break;
            case "toMobileLivePricyLeave":
                // Both flags default to false when not set.
                LiveActivityNavigator.toMobileLivePricyLeave(hostActivity, intent.getBooleanExtra("iskickoff", false),
                        intent.getBooleanExtra("isPricyReason", false), intent.getStringExtra("errorMsg"));
                break;
            case "toSubChannelLinkListForResult":
                // The resultCode extra is passed as the navigator's int argument, defaulting to 0.
                LiveActivityNavigator.toChannelLinkSubList(hostActivity, intent.getIntExtra("resultCode", 0));
                break;
            case "ToSwivelChairActivity":
                LiveActivityNavigator.toSwivelChair(hostActivity);
                break;
            case "toTurnTableAttachedActivity":
                LiveActivityNavigator.toTurnTableAttached(hostActivity);
                break;
            case "toMobileLiveWithCidOfGuest":
                // An absent cid arrives as 0.
                LiveActivityNavigator.toMobileLiveChannelById(hostActivity, intent.getLongExtra("cid", 0));
                break;
            default:
                // The intent is non-null here because a key was read from it.
                Logger.info("PluginEntryPoint", "no plug-in takes action %s %s", intent.getAction(), key);
        }
    }
}
