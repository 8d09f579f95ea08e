/*
 * Stand-in for the Aliyun push SDK's result callback (not served here).
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
