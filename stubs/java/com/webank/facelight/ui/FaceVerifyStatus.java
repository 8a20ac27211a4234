/* Stand-in for the WeBank face verification SDK's verify modes and screen status (outside face SDK, not served). */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        MIDDLE, REFLECTION
    }

    public enum Status {
        PREVIEW, FACELIVE, UPLOAD, OUTOFTIME, FINISHED
    }

    private Status status = Status.PREVIEW;

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
