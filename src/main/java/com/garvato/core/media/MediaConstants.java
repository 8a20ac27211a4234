/*
 * Integer stream state values: -1 for none, 0 for normal.
 */
package com.garvato.core.media;

public class MediaConstants {
    public static final int STATE_NONE = -1;
    public static final int STATE_NORMAL = 0;
}
