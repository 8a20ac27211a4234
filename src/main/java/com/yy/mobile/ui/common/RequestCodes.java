/*
 * Holds int request codes as public constants whose values equal the numbers in their names, so
 * all are distinct.
 */
package com.yy.mobile.ui.common;

import com.dodola.rocoo.Hack;

// 请求码常量
public class RequestCodes {

    /**
     * Codes are grouped by thousands and some numbers are skipped, such as 2004 and 5004, so a new
     * code must be checked against the whole list.
     */
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int CODE_2005 = 2005;
    public static final int CODE_2006 = 2006;
    public static final int CODE_2007 = 2007;

    public static final int CODE_3001 = 3001;

    public static final int CODE_3002 = 3002;
    public static final int CODE_4001 = 4001;
    public static final int CODE_4002 = 4002;
    public static final int CODE_4003 = 4003;
    public static final int CODE_5001 = 5001;
    public static final int CODE_5002 = 5002;
    public static final int CODE_5003 = 5003;
    public static final int CODE_5005 = 5005;
    public static final int CODE_6100 = 6100;
    public static final int CODE_6101 = 6101;
    public static final int CODE_6102 = 6102;
    public static final int CODE_6103 = 6103;
    public static final int CODE_6900 = 6900;
    public static final int CODE_7100 = 7100;
    public static final int CODE_7200 = 7200;

    /**
     * The class keeps no state; this public constructor only allows instances that carry nothing.
     */
    public RequestCodes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
