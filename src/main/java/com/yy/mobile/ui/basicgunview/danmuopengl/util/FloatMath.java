/*
 * Static helpers that reduce any number of float arguments to the smallest or largest one, walking
 * the array once with Math.min or Math.max.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl.util;

import com.dodola.rocoo.Hack;

public class FloatMath {
    public FloatMath() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static float min(float... values) {
        int length = values.length;
        // With no arguments the result is 0 rather than an exception.
        if (length == 0) {
            return 0.0f;
        }
        // The first value is the seed, so min(3f, 1f, 2f) goes 3, 1, 1. Math.min passes a NaN
        // through to the result.
        float f = values[0];
        for (int i = 1; i < length; i++) {
            f = Math.min(values[i], f);
        }
        return f;
    }

    public static float max(float... values) {
        int length = values.length;
        if (length == 0) {
            return 0.0f;
        }
        float f = values[0];
        for (int i = 1; i < length; i++) {
            f = Math.max(values[i], f);
        }
        return f;
    }
}
