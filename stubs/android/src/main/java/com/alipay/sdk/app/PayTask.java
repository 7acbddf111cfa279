// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Payment is a billing service, so the
// stand-in never pays: every order answers "not paid" (result status 6001, the user left).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
