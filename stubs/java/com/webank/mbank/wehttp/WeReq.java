/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): one request to its verification server, and the callback that gets its outcome. */
package com.webank.mbank.wehttp;

import java.io.IOException;

public class WeReq {
    public interface WeCallback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T result);

        void onFailed(WeReq req, int errType, int errCode, String errMsg, IOException e);

        void onFinish();
    }
}
