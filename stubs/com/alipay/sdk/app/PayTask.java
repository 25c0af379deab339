// Stand-in for the payment SDK's pay call. No payment is made: pay answers "user cancelled"
// (resultStatus 6001) unless a test's own call to setResult gave another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String result = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of later pay calls; null puts back the unpaid answer. */
    public static void setResult(String answer) {
        result = answer == null ? UNPAID : answer;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return result;
    }
}
