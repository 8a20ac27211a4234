/*
 * Holds string keys for activity data and one shared counter; showCount is static and not final,
 * so every caller reads and changes the same value.
 */
package com.garvato.core.channel.revenue;

import com.dodola.rocoo.Hack;

public class RevenueKeys {


    public static final String ACT_ID_KEY = "actId";
    public static final String HEAD_URL_KEY = "headUrl";
    public static final String MEDAL_URL_KEY = "medalUrl";
    public static final String MEDAL_ID_KEY = "medalId";
    public static int showCount = 0;

    public RevenueKeys() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
