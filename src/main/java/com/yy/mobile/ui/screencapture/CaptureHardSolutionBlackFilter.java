/*
 * Decides once, when the class loads, whether this device model may capture. The static block
 * compares Build.MODEL against two model-name lists and clears the matching flag, and the two
 * getters report the result. The match is exact and case-sensitive, so a model string with other
 * case or spacing stays allowed.
 */
package com.yy.mobile.ui.screencapture;

import android.os.Build;

import com.dodola.rocoo.Hack;

/**
 * 手机硬件或者系统因素造成无法采集的配置
 */
public class CaptureHardSolutionBlackFilter {

    private static final String TAG = "CaptureHardSolutionBlackFilter";

    //小米note lte 不能进行采集
    private static Boolean captureAllowedNoteLte = true;

    private static Boolean captureAllowedMi5 = true;

    static {
        String[] arrayNoteLte = {"MI NOTE LTE"};
        String[] arrayMi5 = {"MI 5"};

        boolean need_un_capture = false;
        for (String v : arrayNoteLte) {
            if (v != null && v.equals(Build.MODEL)) {
                need_un_capture = true;
                break;
            }
        }

        if (need_un_capture) {
            captureAllowedNoteLte = false;
        }

        // Reset before the second list so that a match in the first list does not also block the
        // second flag.
        need_un_capture = false;
        for (String v : arrayMi5) {
            if (v != null && v.equals(Build.MODEL)) {
                need_un_capture = true;
                break;
            }
        }
        if (need_un_capture) {
            captureAllowedMi5 = false;
        }
    }

    public CaptureHardSolutionBlackFilter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Both flags start as true and the static block only ever sets them to false, so unboxing here
     * never meets null.
     */
    public static boolean isCaptureAllowedNoteLte() {
        return captureAllowedNoteLte;
    }

    public static boolean isCaptureAllowedMi5() {
        return captureAllowedMi5;
    }


}
