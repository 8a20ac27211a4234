/*
 * Stand-in for the HJB commission SDK (an outside payment and withdrawal service with its own
 * screens, which cannot be had here). Every request ends at once, as the SDK does when its
 * service cannot be reached: the callback, when there is one, gets RESULT_NOT_AVAILABLE.
 */
package com.yy.hjbsdk.api;

import android.content.Context;

import com.yy.hjbsdk.api.callback.IDailyCommCallback;
import com.yy.hjbsdk.api.req.BaseReq;
import com.yy.hjbsdk.api.req.DailyCommReq;
import com.yy.hjbsdk.api.req.QueryDailyCommReq;

import java.util.HashMap;

public class HJBSdk {

    public static final int RESULT_NOT_AVAILABLE = -1;
    public static final HJBSdk instance = new HJBSdk();

    public void commission(Context context, BaseReq req, IDailyCommCallback callback) {
        notAvailable(callback);
    }

    public void dailyCommission(Context context, DailyCommReq req, IDailyCommCallback callback) {
        notAvailable(callback);
    }

    public void queryDailyCommission(Context context, QueryDailyCommReq req, IDailyCommCallback callback) {
        notAvailable(callback);
    }

    public void queryCommissionHistory(Context context, BaseReq req, IDailyCommCallback callback) {
        notAvailable(callback);
    }

    public void queryYbHistory(Context context, BaseReq req, IDailyCommCallback callback) {
        notAvailable(callback);
    }

    private static void notAvailable(IDailyCommCallback callback) {
        if (callback != null) {
            callback.onResult(RESULT_NOT_AVAILABLE, new HashMap());
        }
    }
}
