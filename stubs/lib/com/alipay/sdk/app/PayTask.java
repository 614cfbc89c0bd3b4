/*
 * Stand-in for the Alipay SDK's PayTask (payment SDK, not rebuilt): payV2 answers the user cancelled
 * ("6001") unless a test sets the answer with setTestResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static void setTestResult(Map<String, String> result) {
        testResult = result;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (testResult != null) {
            return new HashMap<>(testResult);
        }
        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("memo", "user cancelled");
        cancelled.put("result", "");
        return cancelled;
    }
}
