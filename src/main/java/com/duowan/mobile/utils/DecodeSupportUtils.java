/*
 * Walks every decoder the device lists, and returns true at the first one that supports H.264 and
 * reports that 2560x1440 is a supported video size. If the codec lookup throws a RuntimeException,
 * it is logged and the method returns false.
 */
package com.duowan.mobile.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Asks the device's codecs whether an H.264 decoder takes 2K (2560x1440) video.
 */
public class DecodeSupportUtils {

    public boolean supports2KDecode() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)
                            && info.getCapabilitiesForType(type).getVideoCapabilities().isSizeSupported(2560, 1440)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.error("DecodeSupportUtils", e);
        }
        return false;
    }
}
