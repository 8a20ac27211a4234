/* Stand-in for the WeBank face verification SDK's result (outside face SDK, not served). */
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceVerifyResult implements Serializable {

    private boolean success;
    private String sign;
    private String liveRate;
    private String similarity;
    private WbFaceError error;

    public boolean isSuccess() { return success; }
    public String getSign() { return sign; }
    public String getLiveRate() { return liveRate; }
    public String getSimilarity() { return similarity; }
    public WbFaceError getError() { return error; }
    public void setIsSuccess(boolean success) { this.success = success; }
    public void setSign(String sign) { this.sign = sign; }
    public void setLiveRate(String liveRate) { this.liveRate = liveRate; }
    public void setSimilarity(String similarity) { this.similarity = similarity; }
    public void setError(WbFaceError error) { this.error = error; }
}
