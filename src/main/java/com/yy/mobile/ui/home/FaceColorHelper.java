/*
 * Maps an id to a color resource: id 13 gets white, and every other id gets common_color_7.
 */
package com.yy.mobile.ui.home;

import com.garvato.baseapi.R;

/**
 * 颜色资源帮助类
 */
public class FaceColorHelper extends FaceHelperFactory {

    public static int getColor(int actId) {
        int color = R.color.common_color_7;
        switch (actId) {
            case 13:
                color = R.color.white;
                break;
        }
        return color;
    }
}
