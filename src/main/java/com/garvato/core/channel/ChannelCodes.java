/*
 * Holds integer code constants, each named after its own value.
 */
package com.garvato.core.channel;

import com.dodola.rocoo.Hack;

public class ChannelCodes {
    /**
     * Codes 0 to 22 run without gaps; after them the class defines only 200, 401 and 403 to 405,
     * so no constant holds 402.
     */
    public static final int CODE_0=0;
    public static final int CODE_1=1;
    public static final int CODE_2=2;
    public static final int CODE_3=3;
    public static final int CODE_4=4;
    public static final int CODE_5=5;
    public static final int CODE_6=6;
    public static final int CODE_7=7;
    public static final int CODE_8=8;
    public static final int CODE_9=9;
    public static final int CODE_10=10;
    public static final int CODE_11=11;
    public static final int CODE_12=12;
    public static final int CODE_13=13;
    public static final int CODE_14=14;
    public static final int CODE_15=15;
    public static final int CODE_16=16;
    public static final int CODE_17=17;
    public static final int CODE_18=18;
    public static final int CODE_19=19;

    public static final int CODE_20=20;
    public static final int CODE_21=21;
    public static final int CODE_22=22;
    public static final int CODE_200=200;
    public static final int CODE_401=401;

    public static final int CODE_403=403;
    public static final int CODE_404=404;
    public static final int CODE_405=405;

    /**
     * All members are static constants, so an instance carries no state of its own.
     */
    public ChannelCodes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
