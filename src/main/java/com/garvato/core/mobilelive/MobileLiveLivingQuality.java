package com.garvato.core.mobilelive;

/**
 * The broadcaster's stream quality as MobileLiveCoreImpl rates it from fps, bitrate and latency,
 * passed to IMobileLiveClient.mobileLiveQualityNotify when the rating changes.
 */
public enum MobileLiveLivingQuality {
    MOBILE_LIVE_LIVING_QUALITY_GOOD,
    MOBILE_LIVE_LIVING_QUALITY_NORMAL,
    MOBILE_LIVE_LIVING_QUALITY_BAD
}
