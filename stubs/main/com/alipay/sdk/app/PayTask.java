// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served on Maven Central).
// No network and no Alipay app: payV2 answers unpaid (resultStatus "6001", the user left the
// payment) unless a test's own call to answer(...) sets the next result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";
    private static String result = "";

    public PayTask(Activity activity) {
    }

    /** Sets what payV2 answers from now on; a test's own call only. */
    public static synchronized void answer(String status, String resultText) {
        resultStatus = status;
        result = resultText;
    }

    /**
     * orderInfo and showLoading are ignored here, whereas the Alipay SDK pays the order they
     * describe.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", "9000".equals(resultStatus) ? "" : "cancel");
        return answer;
    }
}
