/*
 * Holds five int constants, each named after its own value, and a no-argument constructor.
 */
package com.garvato.core.im;

public class ImResultCodes {
    public static final int imCode10110 = 10110;
    public static final int imCode10112 = 10112;
    public static final int imCode10113 = 10113;
    public static final int imCode10115 = 10115;
    public static final int imCode10116 = 10116;

    public ImResultCodes() {
    }
}
