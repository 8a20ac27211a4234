/*
 * Defines integer result codes, with zero for success and negative values for each kind of
 * failure, and maps each code to a short message. SmartDnsUtil uses toString to fill the errMsg of
 * a DnsResult. Any code outside the listed ones, such as 1 or -7, maps to "unknown".
 */
package com.privonix.smartdns.util;

public class SmartDnsErrors {

    public static final int CODE_SUCCESS      = 0;
    public static final int CODE_RELEASED     = -1;
    public static final int CODE_DISCONNECTED = -2;
    public static final int CODE_OVERLOAD     = -3;
    public static final int CODE_EXCEPTION    = -4;
    public static final int CODE_TIMEOUT      = -5;
    public static final int CODE_CANCELED     = -6;

    public static String toString(int errorCode) {
        // Stays "unknown" when no case matches.
        String errorStr = "unknown";
        switch (errorCode) {
        case CODE_SUCCESS:
            errorStr = "success";
            break;
        case CODE_RELEASED:
            errorStr = "smartdnsdk has been released now";
            break;
        case CODE_DISCONNECTED:
            errorStr = "network disconnected";
            break;
        case CODE_OVERLOAD:
            errorStr = "smartdnsdk is overload";
            break;
        case CODE_EXCEPTION:
            errorStr = "smartdnsdk exception";
            break;
        case CODE_TIMEOUT:
            errorStr = "timeout";
            break;
        case CODE_CANCELED:
            errorStr = "canceled";
            break;
        }
        return errorStr;
    }
}
