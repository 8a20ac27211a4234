/*
 * Groups the integer and string codes that the pay code compares against: operation results, order
 * status values, a network error code, money type values and a system time key.
 */
package com.garvato.core.pay;

import com.dodola.rocoo.Hack;

public class PayConstants {
    // Result
    public static final int RESULT_OK = 1;
    /**
     * The failure outcomes are negative, while RESULT_OK is 1.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_CANCEL = -2;
    public static final int RESULT_UNKNOWN = -3;

    /**
     * Package-private, so these string codes are visible only inside com.garvato.core.pay.
     */
    static final String SUCCESS_CODE = "CODE_SUCCESS";
    static final String FAIL_CODE = "CODE_FAIL";
    static final String PENDING_CODE = "CODE_PENDING";

    // PAY STATUS
    public static final int STATUS_TIMEOUT = 7;
    public static final int STATUS_CLOSED = 9;
    public static final int STATUS_REFUNDED = 8;
    public static final int STATUS_EXPIRED = 10;

    // ERROR CODE
    public static final int ERROR_NO_NETWORK = 29;

    // MONEY TYPE
    public static final int TYPE_RECHARGE = 1;
    public static final int TYPE_WITHDRAW = 2;
    public static final int TYPE_REFUND = 3;
    public static final int TYPE_TRANSFER = 4;
    public static final int TYPE_GIFT = 5;
    public static final int TYPE_OTHER = 6;

    // system time key
    public static final String SYS_TIME_KEY = "SYSTIME";

    public PayConstants() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
