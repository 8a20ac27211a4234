/*
 * Stand-in for the Megvii liveness detection SDK's Detector (outside face SDK, not served): only
 * its action and failure kinds, which the app's detection trace records.
 */
package com.megvii.livenessdetection;

public class Detector {

    public enum DetectionType {
        NONE, DONE, BLINK, MOUTH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, AIMLESS
    }

    public enum DetectionFailedType {
        NOTVIDEO, ACTIONBLEND, TIMEOUT, MASK, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, FACENOTCONTINUOUS
    }
}
