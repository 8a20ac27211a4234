/*
 * Holds two device-model lists parsed from a config string and answers whether a codec name or
 * model may use the hardware encoders. load replaces both lists, and the model checks read them
 * under the same class lock. For example, "h264block=A, B;h265allow=C" blocks models A and B for
 * H.264 and allows only C for H.265.
 */
package com.yy.mobile.hardwareencoder.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which devices may use the hardware encoders: H.264 needs a hardware codec (not Android's
 * "OMX.google." software one) on a model not blocked; H.265 only models allowed by the config.
 */
public class EncoderConfig {
    private static final String SOFTWARE_CODEC_PREFIX = "OMX.google.";
    private static final Set<String> h264Blocked = new HashSet<String>();
    private static final Set<String> h265Allowed = new HashSet<String>();

    static synchronized void load(String config) {
        // Both lists are cleared first, so a null config, or one with neither key, leaves H.264
        // open to every model and H.265 closed to all.
        h264Blocked.clear();
        h265Allowed.clear();
        if (config == null) {
            return;
        }
        for (String part : config.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                // A part without '=' is skipped, and so is any key other than the two below.
                continue;
            }
            String key = part.substring(0, eq).trim();
            // The value is trimmed, then split on commas along with any whitespace around them: "
            // A , B " gives {"A", "B"}.
            Set<String> models = new HashSet<String>(Arrays.asList(part.substring(eq + 1).trim().split("\\s*,\\s*")));
            if ("h264block".equals(key)) {
                h264Blocked.addAll(models);
            } else if ("h265allow".equals(key)) {
                h265Allowed.addAll(models);
            }
        }
    }

    public static boolean isH264CodecAllowed(String codecName) {
        // A null or empty codec name is refused, just like a software codec.
        return codecName != null && codecName.length() > 0 && !codecName.startsWith(SOFTWARE_CODEC_PREFIX);
    }

    public static synchronized boolean isH264ModelAllowed(String model) {
        return !h264Blocked.contains(model);
    }

    public static synchronized boolean isH265ModelAllowed(String model) {
        return h265Allowed.contains(model);
    }
}
