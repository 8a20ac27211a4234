/*
 * Holds no state or methods; its constructor's guarded branch never runs, because Boolean.FALSE
 * unboxes to false.
 */
package com.yy.live.module.newguide.weekcard;

import com.dodola.rocoo.Hack;

public class WeekCardUtils {

    public WeekCardUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
