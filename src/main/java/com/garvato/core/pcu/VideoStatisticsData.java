package com.garvato.core.pcu;

/**
 * What the channel's video looked like while it was watched: full screen or not, the rates and
 * resolutions of the first and second stream, and whether a second stream was shown.
 */
public class VideoStatisticsData {
    public String fullScreen = "0";
    public String rate = "";
    public String rate2 = "";
    public String resolution = "";
    public String resolution2 = "";
    public String second = "0";

    /** The fields as report values. */
    public java.util.Map<String, Object> toMap() {
        java.util.Map<String, Object> values = new java.util.HashMap<>();
        values.put("fullScreen", fullScreen);
        values.put("rate", rate);
        values.put("rate2", rate2);
        values.put("resolution", resolution);
        values.put("resolution2", resolution2);
        values.put("second", second);
        return values;
    }
}
