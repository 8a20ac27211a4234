/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): the answer of its face comparison server. */
package com.webank.facelight.Request;

public class GetFaceCompareResultReflectMode {
    public static class Result {
        public String sign;
        public String retry;
        public String liveRate;
        public String similarity;
    }

    public static class GetResultReflectModeResponse {
        public String code;
        public String msg;
        public Result result;
    }
}
