/*
 * Checks computeScaledRect. It places a source picture of a given size in a target area according
 * to a scale mode and returns the offset and size of the placed rect.
 */
package com.duowan.mobile.utils;

import static org.junit.Assert.assertEquals;

import com.duowan.mobile.Constant;

import org.junit.Test;

public class ScaleUtilsTest {

    /**
     * Compares all four fields, so an offset error fails even when the size is right.
     */
    private static void assertRect(ScaleUtils.ScaledRect r, int x, int y, int w, int h) {
        assertEquals(x, r.x);
        assertEquals(y, r.y);
        assertEquals(w, r.width);
        assertEquals(h, r.height);
    }

    @Test
    public void aLandscapePictureOnAPortraitScreenFitsClipsOrFills() {
        // 1280x720 into 720x1280: fitting letterboxes, clipping overflows both sides, filling stretches.
        assertRect(ScaleUtils.computeScaledRect(1280, 720, 720, 1280, Constant.ScaleMode.AspectFit), 0, 437, 720, 405);
        // AspectFit gives height 720*720/1280 = 405 and y (1280-405)/2 = 437.5, shown as 437.
        // ClipToBounds scales by 1280/720: width 2275.6 shows as 2276, and x is (720-2276)/2 =
        // -778.
        assertRect(ScaleUtils.computeScaledRect(1280, 720, 720, 1280, Constant.ScaleMode.ClipToBounds), -778, 0, 2276, 1280);
        assertRect(ScaleUtils.computeScaledRect(1280, 720, 720, 1280, Constant.ScaleMode.FillParent), 0, 0, 720, 1280);
    }

    @Test
    public void aPortraitPictureOnALandscapeScreenFitsToItsHeight() {
        // The width is 720*720/1280 = 405, centred at x = 437. Clipping instead scales the height
        // up to 2276, which sets y at -778.
        assertRect(ScaleUtils.computeScaledRect(720, 1280, 1280, 720, Constant.ScaleMode.AspectFit), 437, 0, 405, 720);
        assertRect(ScaleUtils.computeScaledRect(720, 1280, 1280, 720, Constant.ScaleMode.ClipToBounds), 0, -778, 1280, 2276);
    }
}
