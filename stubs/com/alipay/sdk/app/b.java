/*
 * Stand-in for the payment SDK's pay task (a billing service that is not here). It takes the
 * order and answers as the SDK does, "resultStatus={code};memo={text};result={...}": unpaid, as
 * the user cancelling, unless a test's own call sets another answer (paid, pending, failed).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class b {
    private static volatile String answer = "6001";
    private static volatile String lastOrder;

    public b(Activity activity) {
    }

    /** A test's own call: the status code that the next payments answer with. */
    public static void answerWith(String resultStatus) {
        answer = resultStatus;
    }

    /** The order info that the last payment was given. */
    public static String lastOrder() {
        return lastOrder;
    }

    public String a(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return "resultStatus={" + answer + "};memo={};result={}";
    }
}
