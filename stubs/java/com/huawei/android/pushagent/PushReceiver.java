// Stand-in for the Huawei push agent's receiver base (com.huawei.android.pushagent), which no
// registry serves. The push agent that would send its broadcasts cannot be had, so they are ignored.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
