/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its settings; frames are not encoded with MediaCodec here. */
package com.webank.facelight.config;

public class FaceVerifyConfig {
    private static final FaceVerifyConfig INSTANCE = new FaceVerifyConfig();

    public static FaceVerifyConfig getInstance() {
        return INSTANCE;
    }

    public boolean useMediaCodec() {
        return false;
    }
}
