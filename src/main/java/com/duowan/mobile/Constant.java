/*
 * Plain enumerations with no behaviour. Only their order carries meaning, so adding a constant in
 * the middle or reordering would shift the ordinal of every later constant and change what the SDK
 * receives.
 */
package com.duowan.mobile;

/**
 * The media SDK's enumerations. Their declaration order is the order the SDK's calls map by
 * ordinal (RotationAngle: 0, 90, 180, 270 degrees).
 */
public class Constant {

    public enum ScaleMode {
        AspectFit, ClipToBounds, FillParent
    }

    public enum WaterMarkOrigin {
        LeftTop, LeftBottom, RightTop, RightBottom
    }

    public enum CameraType {
        /**
         * FACING_BACK has ordinal 0 and FACING_FRONT ordinal 1.
         */
        FACING_BACK, FACING_FRONT
    }

    public enum RotationAngle {
        /**
         * The angle is the ordinal times 90: ROTATION_180 has ordinal 2, giving 180 degrees.
         */
        ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
    }

    public enum AudioSceneMode {
        kAudioSceneLowDelayLowFlowSuperLowQualityVOIP,
        kAudioSceneLowDelayLowFlowLowQualityVOIP,
        kAudioSceneLowDelayNormalFlowMediumQualityVOIP,
        kAudioSceneLowDelayNormalFlowMediumQualityCommon,
        kAudioSceneNormalDelayNormalFlowHighQualityBroadCast,
        kAudioSceneNormalDelayNormalFlowHighQualityMusicBroadCast,
        kAudioSceneLowDelayLowFlowHighQualityHDVOIP,
        kAudioSceneLowDelayNormalFlowHighQualityHDVOIP,
        kAudioSceneNormalDelayNormalFlowSuperHighQualityBroadCast
    }
}
