package com.my.sdk.wechat;

import com.my.common.exception.MyAppException;

/**
 * 微信登录结果
 */
public interface LoginListener {

    /**
     * @param code 微信授权返回的 code
     */
    void onSuccess(String code);

    /**
     * Receives ErrorInfo exceptions for WeChat not installed, authorization failure, or user
     * cancel.
     */
    void onFailure(MyAppException e);
}
