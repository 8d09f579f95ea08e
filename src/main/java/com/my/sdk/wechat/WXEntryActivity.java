/*
 * login stores the caller's listener in a static field, and WeChat later starts this activity with
 * its reply. onResp takes that listener once and clears it, so a late or repeated reply can't call
 * it twice. Each incoming intent, whether from creation or onNewIntent, goes through handle to the
 * WeChat API, which calls onReq or onResp; both of those finish the activity, and so does handle
 * when the API doesn't accept the intent. A reply that arrives with no pending listener is only
 * logged.
 */
package com.my.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.my.common.data.CommonData;
import com.my.common.exception.ErrorInfo;
import com.my.common.utils.SDKLOG;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录: login 向微信发起授权, 微信把结果交给本页面(清单里以 .wxapi.WXEntryActivity 注册), onResp 把 code 交给监听
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * 等待微信结果的监听, 每次 login 替换
     */
    private static LoginListener loginListener;

    /**
     * Failures before WeChat opens (app not installed, or the request refused) reach the listener
     * synchronously, and no listener is left pending.
     */
    public static void login(Activity activity, LoginListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, CommonData.getInstance().getWeChatAppId(), false);
        if (!api.isWXAppInstalled()) {
            listener.onFailure(ErrorInfo.NOT_INSTALL_WECHAT.getException());
            return;
        }
        // The app id is registered with WeChat before the request is sent.
        api.registerApp(CommonData.getInstance().getWeChatAppId());
        loginListener = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        if (!api.sendReq(req)) {
            // Cleared before the failure callback, so a stray reply can't also reach a listener
            // that has already failed.
            loginListener = null;
            listener.onFailure(ErrorInfo.WECHAT_AUTH_FAILURE.getException());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest reply rather than the one that created
        // the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, CommonData.getInstance().getWeChatAppId(), false);
        // An intent the API doesn't take produces no callback, so the activity closes here
        // instead.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started by WeChat aren't handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        SDKLOG.log(TAG, "onResp type:" + resp.getType() + " errCode:" + resp.errCode);
        // Only auth responses are routed to the listener; a share response, for example, closes
        // the page without touching a pending login.
        if (resp instanceof SendAuth.Resp && loginListener != null) {
            LoginListener listener = loginListener;
            // Cleared before dispatch, so a listener that starts a new login from its callback
            // keeps the listener that call stored.
            loginListener = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onSuccess(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onFailure(ErrorInfo.LOGIN_CANCEL.getException());
            } else {
                // Any other code, such as an auth denial, is treated as an auth failure.
                listener.onFailure(ErrorInfo.WECHAT_AUTH_FAILURE.getException());
            }
        }
        finish();
    }
}
