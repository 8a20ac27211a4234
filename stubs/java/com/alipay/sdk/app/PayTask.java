// Stand-in for the Alipay app-pay SDK's PayTask (a billing service, not rebuilt here).
// It answers every order as not paid (the user left the payment, status 6001), unless a
// test's own call has set another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={not paid};result={}";

    private static String answer = UNPAID;
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    /** Only a test's own call may set an answer other than unpaid. */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }

    /** The last order string handed to pay, or null. */
    public static String lastOrder() {
        return lastOrder;
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return answer;
    }
}
