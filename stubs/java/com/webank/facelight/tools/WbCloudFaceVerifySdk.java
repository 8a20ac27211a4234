/*
 * Stand-in for the WeBank cloud face verification SDK (an outside face SDK with its login
 * server, which cannot be had here). init answers as the SDK does
 * when its login server cannot be reached: onLoginFailed with a network-domain error. The
 * verification itself, which only runs after a login, is never reached.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    /** What the host hands in for one verification. */
    public static class InputData implements Serializable {
        public final String name;
        public final String idType;
        public final String idNo;
        public final String orderNo;
        public final String clientIp;
        public final String gps;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String name, String idType, String idNo, String orderNo, String clientIp, String gps,
                String openApiAppId, String openApiAppVersion, String openApiNonce, String openApiUserId,
                String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.name = name;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private WbCloudFaceVeirfyResultListener resultListener;
    private boolean finishedVerify;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        if (listener != null) {
            WbFaceError error = new WbFaceError();
            error.setDomain(WbFaceError.WBFaceErrorDomainLoginNetwork);
            error.setCode("41000");
            error.setDesc("login failed");
            error.setReason("verification server not connected");
            listener.onLoginFailed(error);
        }
    }

    /** Keeps the listener that the live screen reports the verification's result to. */
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        resultListener = listener;
        finishedVerify = false;
    }

    public WbCloudFaceVeirfyResultListener getWbFaceVerifyResultListener() {
        return resultListener;
    }

    public void setIsFinishedVerify(boolean finished) {
        finishedVerify = finished;
    }

    public boolean isFinishedVerify() {
        return finishedVerify;
    }

    /** The SDK's screens are drawn in the "black" colour mode. */
    public String getColorMode() {
        return "black";
    }
}
