package com.yy.mobile.ui.shenqu.tanmu;

/**
 * Variadic minimum and maximum over floats.
 */
public class FloatMath {
    /**
     * Returns the minimum value in a series of arguments. When multiple
     * arguments have the same minimum value, then the value closest to negative
     * infinity is returned.
     * 
     * @param args
     *            a series of arguments
     * @return the smallest of the values
     */
    public static float min(float... args) {
        final int len = args.length;
        // An empty argument list returns 0 instead of an infinity or an exception. A NaN argument
        // makes the result NaN, because Math.min and Math.max propagate it.
        if (len == 0) {
            return 0.0f;
        } else {
            float min = args[0];
            for (int i = 1; i < len; ++i) {
                min = Math.min(args[i], min);
            }
            return min;
        }
    }

    /**
     * Returns the maximum value in a series of arguments. When multiple
     * arguments have the same maximum value, then the argument closest to
     * positive infinity is returned.
     * 
     * @param args
     *            a series of arguments
     * @return the largest of the values
     */
    public static float max(float... args) {
        final int len = args.length;
        // As with min, no arguments gives 0.
        if (len == 0) {
            return 0.0f;
        } else {
            float max = args[0];
            for (int i = 1; i < len; ++i) {
                max = Math.max(args[i], max);
            }
            return max;
        }
    }
}
