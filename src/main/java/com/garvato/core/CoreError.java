/*
 * Describes a failure as a domain, an integer code, an optional message and an optional cause, all
 * held in public mutable fields. The integer constants give names to the codes callers pass in.
 * Nothing in this class ties a code to a domain, so any pairing is chosen by whoever builds the
 * error. The three constructors differ only in which fields they fill, and the ones they skip keep
 * Java's defaults.
 */
package com.garvato.core;

import com.dodola.rocoo.Hack;

public class CoreError {
    public static final int ERROR_CODE_2006 = 2006;

    public static final int ERROR_CODE_2100 = 2100;

    public static final int ERROR_CODE_2101 = 2101;

    public static final int ERROR_CODE_2102 = 2102;

    public static final int ERROR_CODE_2103 = 2103;


    public static final int ERROR_CODE_2104 = 2104;

    public static final int ERROR_CODE_2105 = 2105;

    public static final int ERROR_CODE_2106 = 2106;

    public static final int ERROR_CODE_2107 = 2107;

    public static final int ERROR_CODE_2108 = 2108;

    public static final int ERROR_CODE_2109 = 2109;

    public static final int ERROR_CODE_2110 = 2110;

    public static final int ERROR_CODE_2111 = 2111;


    public static final int ERROR_CODE_2112 = 2112;

    public static final int ERROR_CODE_2113 = 2113;

    public static final int ERROR_CODE_2114 = 2114;

    public static final int ERROR_CODE_2115 = 2115;

    public static final int ERROR_CODE_2116 = 2116;

    public static final int ERROR_CODE_2117 = 2117;

    public static final int ERROR_CODE_2118 = 2118;

    public static final int ERROR_CODE_2119 = 2119;

    public static final int ERROR_CODE_2120 = 2120;

    /**
     * 2124 is declared ahead of 2121 to 2123. Declaration order has no effect on the values, since
     * each constant is given its number explicitly.
     */
    public static final int ERROR_CODE_2124 = 2124;

    public static final int ERROR_CODE_2121 = 2121;

    public static final int ERROR_CODE_2122 = 2122;

    public static final int ERROR_CODE_2123 = 2123;

    public static final int ERROR_CODE_1000 = 1000;
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_2000 = 2000;
    public static final int ERROR_CODE_2001 = 2001;
    public static final int ERROR_CODE_2002 = 2002;
    public static final int ERROR_CODE_2003 = 2003;
    public static final int ERROR_CODE_2004 = 2004;
    public static final int ERROR_CODE_2005 = 2005;
    public static final int ERROR_CODE_3000 = 3000;
    public static final int ERROR_CODE_3001 = 3001;

    public static final int ERROR_CODE_4000 = 4000;
    public static final int ERROR_CODE_4001 = 4001;
    public static final int ERROR_CODE_4002 = 4002;
    public static final int ERROR_CODE_4003 = 4003;



    /**
     * Zero is the only code here below the 1000 range.
     */
    public static final int ERROR_CODE_0 = 0;

    /**
     * May be null, because no constructor checks its domain argument.
     */
    public Domain domain;
    public int code;
    public String message;
    /**
     * Stays null unless the four-argument constructor is used, so readers must handle a missing
     * cause.
     */
    public Throwable cause;

    /**
     * @param domain  错误所属领域
     * @param code    错误码
     * @param message 错误描述
     */
    public CoreError(Domain domain, int code, String message) {
        this.domain = domain;
        this.message = message;
        this.code = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Instantiates a new Core error.
     *
     * @param domain the domain
     * @param code   the code
     */
    public CoreError(Domain domain, int code) {
        // message and cause are left null here, so code that shows or logs message must expect
        // null.
        this.domain = domain;
        this.code = code;
    }

    /**
     * Instantiates a new Core error.
     *
     * @param domain  the domain
     * @param code    the code
     * @param message the message
     * @param cause   the cause
     */
    public CoreError(Domain domain, int code, String message, Throwable cause) {
        // Fills every field; the other constructors set subsets of these four.
        this.domain = domain;
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * 错误所属的领域
     */
    public enum Domain {
        /**
         * 数据库
         */
        Db,
        /**
         * 认证错误
         */
        Auth,
        /**
         * 用户错误
         */
        User,
        /**
         * 消息错误问题
         */
        Im,
        /**
         * 频道问题
         */
        Channel,

        /**
         * 多媒体相关问题
         */
        Media;

        Domain() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
