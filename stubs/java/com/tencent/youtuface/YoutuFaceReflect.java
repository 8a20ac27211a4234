/*
 * Stand-in for the Youtu face SDK's reflection engine (outside native face SDK, not served). It
 * keeps the colour sequence's timestamps and Lab values the app's colour timer hands it, and
 * converts sRGB to CIE Lab (D65) itself; the native face comparison is not rebuilt.
 */
package com.tencent.youtuface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YoutuFaceReflect {

    private static final YoutuFaceReflect INSTANCE = new YoutuFaceReflect();

    private long begin;
    private long end;
    private long changePointTime;
    private final Map<Integer, Double> labSeq = new HashMap<Integer, Double>();

    public static YoutuFaceReflect getInstance() {
        return INSTANCE;
    }

    /** Index of the colour whose time starts the sequence. */
    public int FRGetConfigBegin() {
        return 0;
    }

    /** Index of the colour whose time ends the sequence. */
    public int FRGetConfigEnd() {
        return -1;
    }

    /** Index of the colour change the comparison looks at. */
    public int FRGetChangePoint() {
        return -1;
    }

    /** The Lab channel kept per colour: 0 L, 1 a, 2 b. */
    public int FRGetChannel() {
        return 0;
    }

    public void FRSetBegin(long time) {
        begin = time;
    }

    public void FRSetEnd(long time) {
        end = time;
    }

    public void FRSetChangePointTime(long time) {
        changePointTime = time;
    }

    public void FRSetlabSeq(int index, double value) {
        labSeq.put(index, value);
    }

    /** Appends L, a, b of the sRGB colour rgb (0..255 each) to lab. */
    public void FRrgb2labvalue2(ArrayList<Integer> rgb, ArrayList<Float> lab) {
        double r = linear(rgb.get(0)), g = linear(rgb.get(1)), b = linear(rgb.get(2));
        double x = f((0.4124 * r + 0.3576 * g + 0.1805 * b) / 0.95047);
        double y = f(0.2126 * r + 0.7152 * g + 0.0722 * b);
        double z = f((0.0193 * r + 0.1192 * g + 0.9505 * b) / 1.08883);
        lab.add((float) (116 * y - 16));
        lab.add((float) (500 * (x - y)));
        lab.add((float) (200 * (y - z)));
    }

    private static double linear(int c) {
        double v = c / 255.0;
        return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }

    private static double f(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }
}
