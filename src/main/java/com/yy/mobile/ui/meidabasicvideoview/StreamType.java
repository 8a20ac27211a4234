/*
 * Tells a stream's shape apart: wide or narrow.
 */
package com.yy.mobile.ui.meidabasicvideoview;

public enum StreamType {
    WideScreen, //16:9
    NarrowScreen //4:3
}
