/*
 * Declares a lookup from a string id to a screen Point, plus two mode constants.
 */
package com.yy.mobile.ui.webview;

import android.graphics.Point;

public interface PointResolver {
    int MODE_ZERO = 0;
    int MODE_ONE = 1;

    // 根据id获取坐标
    Point resolvePoint(String id);
}
