/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.gpuimage;

public enum FilterType {
    Normal, BeautyFace, STBeauty
}
