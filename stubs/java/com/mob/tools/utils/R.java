// Stand-in for MobTools' resource helper class com.mob.tools.utils.R (ShareSDK's utility library, not served):
// only the unit conversion that the app calls.
package com.mob.tools.utils;

import android.content.Context;

public class R {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
