/*
 * Abstract bridge API that sets a long time range and reports an int current index.
 */
package com.yy.mobile.liveapi;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class LiveSessionApi extends BaseApi {
    public abstract void setTimeRange(long startTime, long endTime);

    public abstract int getCurrentIndex();
}
