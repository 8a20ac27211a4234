/*
 * Adds two int mode constants, MODE_SINGLE = 3 and MODE_MULTI = 4, to the members inherited from
 * ResultEnum.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.norletix.video.StreamConstants.ResultEnum;

public class MediaTypeConstants extends ResultEnum {
    public static final int MODE_MULTI = 4;
    public static final int MODE_SINGLE = 3;

    public MediaTypeConstants() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
