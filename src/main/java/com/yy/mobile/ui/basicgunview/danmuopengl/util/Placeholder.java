/*
 * Class with no fields or methods beyond a no-argument constructor.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl.util;

import com.dodola.rocoo.Hack;

public class Placeholder {
    public Placeholder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
