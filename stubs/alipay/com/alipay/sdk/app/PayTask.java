/*
 * Stand-in for the Alipay SDK's PayTask (billing): no payment can be made here, so pay() always
 * answers unpaid - user cancelled, resultStatus 6001 - in Alipay's result format
 * "resultStatus={..};memo={..};result={..}". Only a test may set the next answer, through
 * setNextResultForTest; the app never calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static final AtomicReference<String> NEXT_RESULT = new AtomicReference<String>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers the order; called off the main thread, like the real blocking call.
     */
    public String pay(String orderInfo, boolean showLoading) {
        // showLoading is ignored here, whereas the Alipay SDK shows its loading view when it is
        // true.
        String result = NEXT_RESULT.getAndSet(null);
        return result != null ? result : UNPAID;
    }

    /**
     * For tests only: the answer of the next pay() call (one call), e.g.
     * "resultStatus={9000};memo={};result={...}". Nothing in the app calls this.
     */
    public static void setNextResultForTest(String result) {
        NEXT_RESULT.set(result);
    }
}
