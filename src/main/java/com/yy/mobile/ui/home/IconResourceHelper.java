/*
 * Static lookups that turn small integer codes into drawable or color resource ids, plus a
 * pass-through that loads a face image into a view. Each lookup is a switch over fixed cases whose
 * local variable starts at a default, so any unmatched code falls through to that default.
 */
package com.yy.mobile.ui.home;

import com.duowan.mobile.R;

/**
 * Icon资源帮助类
 */
public class IconResourceHelper extends FaceHelperFactory {

    /**
     * Maps tag types 1 to 11 to fixed drawables, not in file-name order (1 gives
     * bg_fengyun_1_tag1, 2 gives bg_fengyun_1_tag3). Any other value returns 0, which Android
     * never uses as a resource id, so callers should treat 0 as "no tag background".
     */
    public static int getFengyunTagRes(int tagType) {
        int res = 0;
        switch (tagType) {
            case 1:
                res = R.drawable.bg_fengyun_1_tag1;
                break;

            case 2:
                res = R.drawable.bg_fengyun_1_tag3;
                break;

            case 3:
                res = R.drawable.bg_fengyun_1_tag0;
                break;

            case 4:
                res = R.drawable.bg_fengyun_1_tag2;
                break;

            case 5:
                res = R.drawable.bg_fengyun_1_tag4;
                break;

            case 6:
                res = R.drawable.bg_fengyun_0_tag1;
                break;

            case 7:
                res = R.drawable.bg_fengyun_0_tag3;
                break;

            case 8:
                res = R.drawable.bg_fengyun_0_tag0;
                break;

            case 9:
                res = R.drawable.bg_fengyun_0_tag2;
                break;

            case 10:
                res = R.drawable.bg_fengyun_0_tag4;
                break;

            case 11:
                res = R.drawable.bg_fengyun_2_tag0;
                break;
        }

        return res;
    }

    /**
     * Act ids 1 to 6 each map to act_icon_N with the same number. Any other id, including 0 or a
     * negative one, returns 0.
     */
    public static int getActIconRes(int actId) {
        int drawableRes = 0;
        switch (actId) {
            case 1:
                drawableRes = R.drawable.act_icon_1;
                break;
            case 2:
                drawableRes = R.drawable.act_icon_2;
                break;
            case 3:
                drawableRes = R.drawable.act_icon_3;
                break;
            case 4:
                drawableRes = R.drawable.act_icon_4;
                break;
            case 5:
                drawableRes = R.drawable.act_icon_5;
                break;
            case 6:
                drawableRes = R.drawable.act_icon_6;
                break;
        }
        return drawableRes;
    }

    /**
     * Same rule as the other color lookup: type 13 gives white, and anything else gives
     * common_color_7.
     */
    public static int getColor(int actIconType) {
        int color = com.ixnofen.R.color.common_color_7;
        switch (actIconType) {
            case 13:
                color = com.prinoto.R.color.white;
                break;
        }
        return color;
    }

    /** A face by url or built-in index, as FaceHelperFactory.loadFace loads it. */
    public static void loadFaceIcon(String faceUrl, int faceIndex, FaceHelperFactory.FaceType type,
                                    com.yy.mobile.image.RecycleImageView imageView,
                                    com.yy.mobile.image.DecodeOptions options, int defaultFace) {
        FaceHelperFactory.loadFace(faceUrl, faceIndex, type, imageView, options, defaultFace);
    }
}
