/* Stand-in for the WeBank face verification SDK's verify modes (outside face SDK, not served). */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        MIDDLE, REFLECTION
    }
}
