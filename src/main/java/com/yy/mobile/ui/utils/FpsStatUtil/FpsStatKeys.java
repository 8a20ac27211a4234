/*
 * Holds four constant string keys for fps-statistics types. Instances carry no state, and the
 * constructor does nothing at run time.
 */
package com.yy.mobile.ui.utils.FpsStatUtil;

import com.dodola.rocoo.Hack;

public class FpsStatKeys {
    public static final String SWIPE_TYPE = "lswipe";

    public static final String HSE_TYPE = "lhse";

    public static final String SSE_TYPE = "lsse";

    public static final String SM_TYPE = "lsm";

    public FpsStatKeys() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
