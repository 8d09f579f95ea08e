/*
 * Static bridge between the Cocos2d-x JavaScript game layer and native Android code. It hands back
 * app, device and user data as strings or JSON, and runs native actions: WeChat login, ad display,
 * withdrawals, dialogs, clipboard, sound and vibration. Results go back to the game by evaluating
 * JavaScript callbacks such as wxloginCallBack, vedioAdCallBack and txCallBack on the GL thread,
 * mostly through execScript. Network calls run on newly started threads, and dialogs run on the
 * main thread. The two static ad fields are shared by every ad method, and listeners read them
 * when their callbacks fire, so a later show call replaces the object an earlier listener sees.
 */
package com.my.app.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hjq.toast.ToastUtils;
import com.my.app.MyApplication;
import com.my.app.ui.activity.h5.H5Activity;
import com.my.app.ui.dialog.BannedDialog;
import com.my.app.ui.dialog.LogOutDialog;
import com.my.app.ui.dialog.ShowVideoAdReviewDialog;
import com.my.app.ui.dialog.SignOutDialog;
import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.common.resource.Resource;
import com.my.common.utils.AcsAppAES;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.GsonUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.SoundUtils;
import com.my.common.utils.StringUtils;
import com.my.common.utils.SystemUtils;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.InterstitialFullAd;
import com.my.sdk.ad.RewardVideoAd;
import com.my.sdk.ad.listener.InterstitialFullAdListenerAdapter;
import com.my.sdk.ad.listener.RewardVideoAdListenerAdapter;
import com.my.sdk.favorable.comment.FCSdk;
import com.my.sdk.wechat.LoginListener;
import com.my.sdk.wechat.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个CC2.5 通用的适配
 */
public class CC2Adapter {
    private static final String TAG = "CC2Adapter";
    /**
     * Shared by showVedioAd (status 2) and showIsDelayRewardVedioAd. Their listeners call show,
     * getEcpm and getAdInfo on this field, not on a captured instance, so each new load reassigns
     * what pending callbacks act on.
     */
    private static RewardVideoAd rewardVideoAd;
    /**
     * Shared by showInterstitialAd, the full-screen branch of showVedioAd and the rewarded
     * fallback. Their listeners read ecpm and call show through this field when their callbacks
     * fire.
     */
    private static InterstitialFullAd interstitialFullAd;
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fetched lazily on the first playMergeAudio call and reused after that.
     */
    private static Vibrator vibrator;

    /**
     * 传递一些常规参数
     *
     * @return
     */
    public static String getCommonParm() {
        // Collects user, device, app and channel fields into one flat map and returns it as
        // compact JSON. A pretty-printed copy is logged first. Because the map is a HashMap, the
        // key order in the JSON is not fixed.
        SDKLOG.log(TAG, "getCommonParm");
        Map<String, Object> map = new HashMap<>();
        map.put("phoneId", CommonData.getInstance().getUserId());
        map.put("mobileInfo", CommonData.getInstance().getMobinfo());
        map.put("flag", CommonData.getInstance().getRandomId());
        // amount goes out as an empty string here; this method does not read the value that
        // currentPassCount stores.
        map.put("amount", "");
        map.put("ab", CommonData.getInstance().getAb());
        map.put("platform", "Android");
        map.put("pkg", ApkUtils.getInstance().getPackageName());
        map.put("channel", CommonData.getInstance().getChannelId());
        map.put("vn", ApkUtils.getInstance().getVersionName());
        map.put("vc", ApkUtils.getInstance().getVersionCode());
        // osversion is the integer API level, so it serializes as a JSON number, while vn and the
        // other string fields serialize as JSON strings.
        map.put("osversion", Build.VERSION.SDK_INT);
        map.put("mobilebrand", Build.BRAND);
        map.put("registerTime", CommonData.getInstance().getRegisterTime());
        // pkgName repeats pkg, and userActivationTime below repeats registerTime, so both pairs
        // always carry the same value.
        map.put("pkgName", ApkUtils.getInstance().getPackageName());
        map.put("app_name", ApkUtils.getInstance().getAppName());
        map.put("userActivationTime", CommonData.getInstance().getRegisterTime());
        map.put("mch_appid", CommonData.getInstance().getMchAppId());
        map.put("uuid", CommonData.getInstance().getUdid());
        map.put("appCode", CommonData.getInstance().getAppCode());
        map.put("adSdk", "1000");
        map.put("imei", SystemUtils.getInstance().getImei());
        map.put("lv", "V0");

        String android_id = CommonData.getInstance().getAndroidId();
        String oaid = CommonData.getInstance().getUmengOaid();
        // When StringUtils.isNull reports android_id or oaid as missing, a fixed UUID-shaped
        // placeholder takes its place, so both keys are always present with non-empty text.
        if(StringUtils.isNull(android_id)){
            android_id = "00000000-0000-0000-0000-000000000000";
        }
        if(StringUtils.isNull(oaid)){
            oaid = "00000000-0000-0000-0000-000000000000";
        }
        map.put("android_id", android_id);
        map.put("oaid", oaid);
        SDKLOG.log(TAG, GsonUtils.getInstance().getGsonFormatJson().toJson(map));
        // The logged text uses the formatting Gson instance, but the returned text uses the plain
        // one, so the caller gets compact JSON.
        return GsonUtils.getInstance().getGson().toJson(map);
    }

    /**
     * 微信登录信息
     *
     * @return
     */
    public static String getwxloginData(){
        // Returns the WeChat profile that wxLoginAction last stored in CommonData. wxCode holds
        // the stored openid, not an authorization code. Before any login, the values are whatever
        // CommonData already held.
        SDKLOG.log(TAG, "getwxloginData");
        Map<String, Object> map = new HashMap<>();
        map.put("wxCode", CommonData.getInstance().getWeChatOpenId());
        map.put("wxLogo", CommonData.getInstance().getHeadimgurl());
        map.put("wxName", CommonData.getInstance().getNickname());
        String r = GsonUtils.getInstance().getGson().toJson(map);
        SDKLOG.log(TAG, "getwxloginData r:" + r);
        return r;
    }

    /**
     * 微信登录事件
     */
    public static void wxLoginAction() {
        // Starts WeChat authorization on the current activity. After the login succeeds, a
        // background thread trades the code for an access token, either through the gateway or
        // through an encoded direct request. It then fetches the user profile, stores the avatar,
        // nickname and openid, reports the sign-in to UmengSdk, and runs wxloginCallBack() on the
        // GL thread.
        SDKLOG.log(TAG, "wxLoginAction");

        // The LoginListener receives the authorization code in onSuccess. onFailure only shows a
        // toast and calls back.
        WXEntryActivity.login(CommonData.getInstance().getCurrentActivity(), new LoginListener() {
            @Override
            public void onSuccess(String code) {//WeChatLogin
                //走网关

                if(CommonData.getInstance().isGateway()){
                    // Api calls return their Resource synchronously, so every request in this
                    // flow, including the profile fetch, runs on this new thread in sequence.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //请求
                            Resource<String> gatewayWeChatLoginRes = Api.getInstance().gatewayWeChatLogin(code);
                            // A Resource that carries an exception means the request failed. The
                            // JS callback still runs, so the game is told that the attempt ended.
                            if (gatewayWeChatLoginRes.getException() != null) {
                                ToastUtils.show("微信登录失败");
                                execScript("wxloginCallBack()");
                            } else {
                                String r = gatewayWeChatLoginRes.getData();
                                try {
                                    JSONObject jsonObject = new JSONObject(r);
                                    // This local code is the response status, and it shadows the
                                    // WeChat authorization code inside run(). Only 0 continues.
                                    int code = jsonObject.getInt("code");
                                    if (0 == code) {
                                        String data = jsonObject.getString("data");
                                        SDKLOG.log(TAG, "解密的数据:" + data);
                                        // The log above prints data before decoding. dataJson is
                                        // parsed from the text that AcsAppAES.decodeData returns.
                                        // If the key is missing or the JSON is bad, the catch
                                        // below shows a toast and calls back.
                                        data = AcsAppAES.decodeData(data);

                                        JSONObject dataJson = new JSONObject(data);
                                        // getInt and getString throw when Unwelcome or Msg is
                                        // missing, which sends the flow to the catch. An Unwelcome
                                        // of 1 shows BannedDialog, and confirming it closes the
                                        // whole application.
                                        int unwelcome = dataJson.getInt("Unwelcome");
                                        String msg = dataJson.getString("Msg");
                                        if (1 == unwelcome) {
                                            BannedDialog.show(CommonData.getInstance().getCocos2dxActivity(), msg, new BannedDialog.Listener() {
                                                @Override
                                                public void onConfirm() {
                                                    MyApplication.getInstance().close();
                                                }
                                            });
                                        } else {
                                            // The gateway reply uses capitalized keys
                                            // (Access_token, Openid). The direct branch below
                                            // reads lowercase access_token and openid instead.
                                            String accessToken = dataJson.getString("Access_token");//微信 的凭证
                                            String openid = dataJson.getString("Openid");
                                            Resource<String> userInfoRes = Api.getInstance().getWeChatUserInfo(accessToken, openid);
                                            //获取用户信息
                                            if (userInfoRes.getException() != null) {
                                                ToastUtils.show("获取用户信息失败");
                                            } else {
                                                String userInfo = userInfoRes.getData();
                                                SDKLOG.log(TAG, "获取微信用户信息成功 : " + userInfo);
                                                JSONObject userInfoJsonObject = new JSONObject(userInfo);
                                                // All three profile fields are read before any
                                                // setter runs, so a profile missing one of them
                                                // stores nothing and goes to the catch.
                                                String headimgurl = userInfoJsonObject.getString("headimgurl");
                                                String nickname = userInfoJsonObject.getString("nickname");
                                                String openid_micro = userInfoJsonObject.getString("openid");
                                                CommonData.getInstance().setHeadimgurl(headimgurl);
                                                CommonData.getInstance().setNickname(nickname);
                                                CommonData.getInstance().setWeChatOpenId(openid_micro);
                                                // Reports the sign-in to UmengSdk with provider "WX"
                                                // and the openid from the profile response, not the
                                                // one from the token reply.
                                                UmengSdk.getInstance().onProfileSignIn("WX", openid_micro);

                                                // evalString has to run on the Cocos GL thread, so
                                                // the callback is posted there through AppActivity
                                                // rather than run on this worker thread.
                                                AppActivity.getInstance().runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cocos2dxJavascriptJavaBridge.evalString("wxloginCallBack()");
                                                    }
                                                });
                                            }
                                        }
                                    } else {
                                        // A nonzero gateway status only shows a toast on this
                                        // path; no wxloginCallBack runs.
                                        ToastUtils.show("微信登录失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("微信登录失败");
                                    execScript("wxloginCallBack()");
                                }
                            }
                        }
                    }).start();
                }else{


                    // The direct branch sends the auth code with user and device fields. The whole
                    // JSON is encoded by AcsAppAES into a single "param" property, giving a body
                    // like {"param":"<encoded>"}.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("userId", CommonData.getInstance().getUserId());
                            map.put("oaid", CommonData.getInstance().getUmengOaid());
                            map.put("mobilebrand", Build.BRAND);
                            map.put("mobilemodel", Build.MODEL);
                            map.put("os", "Android");
                            map.put("osvn", Build.VERSION.SDK_INT);
                            map.put("pkg", ApkUtils.getInstance().getPackageName());
                            map.put("channel", CommonData.getInstance().getChannelId());
                            map.put("vn", ApkUtils.getInstance().getVersionName());

                            SDKLOG.log(TAG, "params:" + GsonUtils.getInstance().getGsonFormatJson().toJson(map));
                            // The log above shows the plain parameters; only the encoded compact
                            // JSON goes on the wire.
                            String param = AcsAppAES.encodeData(GsonUtils.getInstance().getGson().toJson(map));

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("param", param);

                            Resource<String> wechatLogonRes = Api.getInstance().wechat(jsonObject.toString());

                            if (wechatLogonRes.getException() != null) {
                                ToastUtils.show("微信绑定失败");
                                execScript("wxloginCallBack()");
                            } else {
                                //微信请求成功
                                try {
                                    String r = wechatLogonRes.getData();
                                    SDKLOG.log(TAG, r);
                                    JSONObject responseJson = new JSONObject(r);
                                    // Status 0 goes on to decode the data, and -1 shows the ban
                                    // dialog. Any other status matches neither branch, so the
                                    // thread ends with no toast and no callback.
                                    int code = responseJson.getInt("code");
                                    if (0 == code) {
                                        // r is parsed a second time here only to read data, which
                                        // is the same field responseJson holds.
                                        String deCodeData = new JSONObject(r).getString("data");
                                        deCodeData = AcsAppAES.decodeData(deCodeData);
                                        JSONObject dataJson = new JSONObject(deCodeData);
                                        // optString with a "" default turns a missing access_token
                                        // into an empty string, so a missing token and an empty
                                        // one both count as a login failure.
                                        if (TextUtils.isEmpty(dataJson.optString("access_token", ""))) {
                                            ToastUtils.show("微信登录失败");
                                        } else {
                                            String accessToken = dataJson.optString("access_token");
                                            String expires_in = dataJson.optString("expires_in");
                                            String refresh_token = dataJson.optString("refresh_token");
                                            String openId = dataJson.optString("openid");
                                            String scope = dataJson.optString("scope");
                                            String unionid = dataJson.optString("unionid");

                                            // Of the token fields read above, only accessToken and
                                            // openId feed the profile request.
                                            Resource<String> userInfoRes = Api.getInstance().getWeChatUserInfo(accessToken, openId);
                                            //获取用户信息
                                            if (userInfoRes.getException() != null) {
                                                ToastUtils.show("获取用户信息失败");
                                            } else {
                                                String userInfo = userInfoRes.getData();
                                                SDKLOG.log(TAG, "获取微信用户信息成功 : " + userInfo);
                                                JSONObject userInfoJsonObject = new JSONObject(userInfo);
                                                String headimgurl = userInfoJsonObject.getString("headimgurl");
                                                String nickname = userInfoJsonObject.getString("nickname");
                                                String openid_micro = userInfoJsonObject.getString("openid");
                                                CommonData.getInstance().setHeadimgurl(headimgurl);
                                                CommonData.getInstance().setNickname(nickname);
                                                CommonData.getInstance().setWeChatOpenId(openid_micro);
                                                UmengSdk.getInstance().onProfileSignIn("WX", openid_micro);

                                                //赋值 绑定成功
                                                FCSdk.isBindWeChat = true;
                                                // Just before this, FCSdk.isBindWeChat is set to
                                                // true, and it is set only after the profile is
                                                // stored. The callback then runs on the GL thread of
                                                // the Cocos activity held in CommonData.
                                                CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cocos2dxJavascriptJavaBridge.evalString("wxloginCallBack()");
                                                    }
                                                });
                                            }
                                        }
                                    } else if (-1 == code) {
                                        //状态-1账号封禁用与可踢下线用户
                                        String msg = responseJson.getString("msg");
                                        // Status -1 carries a ban or kick message in msg. The
                                        // dialog is posted to the UI thread, and confirming it
                                        // finishes the Cocos activity.
                                        CommonData.getInstance().getCocos2dxActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BannedDialog.show(CommonData.getInstance().getCocos2dxActivity(), msg, new BannedDialog.Listener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        CommonData.getInstance().getCocos2dxActivity().finish();
                                                    }
                                                });
                                            }
                                        });
                                        // Returns without calling wxloginCallBack, so on this path
                                        // the dialog is the only response the user gets.
                                        return;
                                    }
                                } catch (Exception e) {
                                    // Catches JSON parse errors, missing required keys and decode
                                    // failures from any step above, and reports each as a login
                                    // failure with a callback.
                                    e.printStackTrace();
                                    ToastUtils.show("微信登录失败");
                                    execScript("wxloginCallBack()");
                                }
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFailure(MyAppException e) {
                // Authorization failure or cancellation, as LoginListener reports it, shows a
                // toast and still calls wxloginCallBack.
                ToastUtils.show("微信授权失败");
                execScript("wxloginCallBack()");
            }
        });
    }

    /**
     * 获取隐私政策
     *
     * @return
     */
    public static String getPrivacyPolicy() {
        // Returns the stored value unchanged; showPrivacyPolicy opens this same value as the page
        // URL.
        return CommonData.getInstance().getPrivacyPolicy();
    }

    /**
     * 获取用户协议
     *
     * @return
     */
    public static String getUserAgreement() {
        // Returns the stored value unchanged; showUserAgreement opens this same value as the page
        // URL.
        return CommonData.getInstance().getUserAgreement();
    }


    /**
     * 插屏
     */
    public static void showInterstitialAd() {
        // Three gates run in order: the global ad switch, the per-type switch for INTERSTITIAL,
        // and the control flag. Each one returns silently, since this method has no JS callback.
        if (!CommonData.getInstance().getEnabledAd()) {
            return;
        }
        //如果 游戏过关策略 关闭了插屏广告 ,跳过加载和显示
        if (!CommonData.getInstance().getEnabled(AdType.INTERSTITIAL)) {
            return;
        }
        //如果是 游戏审核状态 就跳过广告显示
        if (CommonData.getInstance().getControl()) {
            return;
        }
        // The listener shows the ad once it loads. By then the static field holds the object that
        // loadInterstitialFull returned, so show runs on that ad.
        InterstitialFullAdListenerAdapter listener = new InterstitialFullAdListenerAdapter() {
            @Override
            public void onLoadFail() {
                SDKLOG.log(TAG, "加载失败");
            }

            @Override
            public void onLoadSucc() {
                SDKLOG.log(TAG, "加载成功");
                interstitialFullAd.show(CommonData.getInstance().getCocos2dxActivity());
            }

            @Override
            public void onClose() {
                SDKLOG.log(TAG, "关闭");
            }
        };
        //加载广告
        interstitialFullAd = GroMoreSdk.getInstance().loadInterstitialFull(CommonData.getInstance().getCocos2dxActivity(),
                AdUnitIdUtils.getInstance().getAdUnitId(AdType.INTERSTITIALFULL, ""),
                listener
        );

        // If the loader returns an ad that is already ready, the listener is set again and the ad
        // is shown at once. Otherwise the ad is shown later from onLoadSucc.
        if (interstitialFullAd != null) {
            if (interstitialFullAd.isReady()) {
                //设置回调
                interstitialFullAd.setListener(listener);
                //显示广告
                SDKLOG.log(TAG, "已经OK,显示");
                interstitialFullAd.show(CommonData.getInstance().getCocos2dxActivity());
            }
        } else {
            SDKLOG.log(TAG, "interstitialFullAd,NULL");
        }
    }

    /**
     * 显示视频广告, 关闭后回调 vedioAdCallBack(1, ecpm/100), 失败回调 vedioAdCallBack(0,0)
     * <p>
     *     1 全屏 2 激励
     *
     *     //全屏 没有奖励回调
     * </p>
     *
     * @param status
     */
    public static void showVedioAd(String status) {
        // status "1" shows a full-screen video, and "2" shows a rewarded video that falls back to
        // full-screen if it fails to load. The game always hears back through
        // vedioAdCallBack(flag, ecpm/100); the failure form is (0,0).
        SDKLOG.log(TAG, "showVedioAd:" + status);

        //视频  根据状态显示 激励和全屏
        if (!CommonData.getInstance().getEnabledAd()) {
            // With ads turned off, the failure callback runs at once; it is posted to the GL
            // thread by execScript.
            execScript("vedioAdCallBack(0,0)");
            return;
        }
        //模拟
        if (CommonData.getInstance().getControl() && !"VIVO".equalsIgnoreCase(CommonData.getInstance().getChannelId())) {
            AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ShowVideoAdReviewDialog.show(CommonData.getInstance().getCocos2dxActivity(), new ShowVideoAdReviewDialog.Listener() {
                        @Override
                        public void onClose() {
                            execScript("vedioAdCallBack(0,0)");
                        }
                    });
                }
            });
            return;
        }
        // When enabledReViewVideo is on, the same review dialog replaces the ad, and its close
        // callback posts (0,0) straight to the GL thread.
        if (CommonData.getInstance().enabledReViewVideo()) {
            AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ShowVideoAdReviewDialog.show(CommonData.getInstance().getCocos2dxActivity(), new ShowVideoAdReviewDialog.Listener() {
                        @Override
                        public void onClose() {
                            CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("vedioAdCallBack(0,0)");
                                }
                            });
                        }
                    });
                }
            });
            return;
        }

        //执行了init了吗？
        if (!GroMoreSdk.getInstance().isInit()) {
            // The ad SDK is set up lazily with the current AppActivity before any load call.
            GroMoreSdk.getInstance().init(AppActivity.getInstance());
        }
        // Integer.valueOf throws NumberFormatException on a null or non-numeric status. The ==
        // comparisons below unbox, so they compare numbers. Values other than 1 and 2 do nothing,
        // and no callback fires.
        Integer _status = Integer.valueOf(status);
        if (_status == 1) {

            SDKLOG.log(TAG, "显示全屏视频");
            //全屏 根据策略控制广告是否加载

            InterstitialFullAdListenerAdapter listener = new InterstitialFullAdListenerAdapter() {

                @Override
                public void onLoadFail() {
                    SDKLOG.log(TAG, "加载失败");
                    CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("vedioAdCallBack(0,0)");
                        }
                    });
                }

                @Override
                public void onLoadSucc() {
                    SDKLOG.log(TAG, "加载成功");
                    interstitialFullAd.show(CommonData.getInstance().getCocos2dxActivity());
                }

                @Override
                public void onClose() {
                    SDKLOG.log(TAG, "关闭");
                    // The ecpm is read from the shared field at close time. null counts as "0",
                    // and the value is divided by 100. For example, "250" gives 2.5 and the script
                    // vedioAdCallBack(1,2.5), while null gives vedioAdCallBack(1,0.0).
                    // Double.valueOf throws on non-numeric text.
                    String ecpm = interstitialFullAd.getEcpm();
                    if (ecpm == null) {
                        ecpm = "0";
                    }
                    Double e = Double.valueOf(ecpm) / 100;
                    final String script = "vedioAdCallBack(1," + e + ")";

                    // The script runs on the GL thread about 300 ms after the close, from a
                    // separate thread. If that thread is interrupted during the sleep, the
                    // callback is skipped.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(script);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    //广告关闭后回调App查看是否需要显示软件库广告
                    AppActivity.getInstance().checkAppMark();



                }

                @Override
                public void onShow() {
                    super.onShow();
                    // Every full-screen show is counted through addAppMarkAd.
                    CommonData.getInstance().addAppMarkAd();
                }

                @Override
                public void onShowFail() {
                    execScript("vedioAdCallBack(0,0)");
                }
            };
            // Loads a full-screen video for the FULL_SCREEN_VIDEO unit. The empty-string argument
            // here differs from the null that the rewarded loads pass.
            interstitialFullAd = GroMoreSdk.getInstance().fullVideo(CommonData.getInstance().getCocos2dxActivity(),
                    AdUnitIdUtils.getInstance().getAdUnitId(AdType.FULL_SCREEN_VIDEO, ""),
                    listener
            );
            //全屏视频
            if (interstitialFullAd != null) {
                // setFullVideo(true) is set only on the preloaded path; an ad that loads later is
                // shown from onLoadSucc without that flag. A null result reports (0,0) at once.
                if (interstitialFullAd.isReady()) {
                    interstitialFullAd.setListener(listener);
                    //显示广告
                    SDKLOG.log(TAG, "已经OK,显示");
                    CommonData.getInstance().setFullVideo(true);
                    interstitialFullAd.show(CommonData.getInstance().getCocos2dxActivity());
                }
            } else {
                SDKLOG.log(TAG, "interstitialFullAd,NULL");
                execScript("vedioAdCallBack(0,0)");
            }

            //全屏 没有奖励回调

        } else if (_status == 2) {

            SDKLOG.log(TAG, "显示激励视频");

            //激励
            RewardVideoAdListenerAdapter listener = new RewardVideoAdListenerAdapter() {
                // When the rewarded ad fails to load, a full-screen video is loaded in its place.
                // Its listener matches the status-1 one, so the game still receives (1, ecpm/100)
                // on close or (0,0) on failure.
                @Override
                public void onLoadFail() {
                    //全屏兜底
                    InterstitialFullAdListenerAdapter listener = new InterstitialFullAdListenerAdapter() {
                        @Override
                        public void onLoadFail() {
                            SDKLOG.log(TAG, "加载失败");
                            CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("vedioAdCallBack(0,0)");
                                }
                            });
                        }

                        @Override
                        public void onLoadSucc() {
                            SDKLOG.log(TAG, "加载成功");
                            interstitialFullAd.show(CommonData.getInstance().getCocos2dxActivity());
                        }

                        @Override
                        public void onClose() {

                            SDKLOG.log(TAG, "关闭");
                            // This ecpm comes from the full-screen fallback ad, not from
                            // rewardVideoAd.
                            String ecpm = interstitialFullAd.getEcpm();
                            if (ecpm == null) {
                                ecpm = "0";
                            }
                            Double e = Double.valueOf(ecpm) / 100;
                            final String script = "vedioAdCallBack(1," + e + ")";

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(300);
                                        CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cocos2dxJavascriptJavaBridge.evalString(script);
                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            //广告关闭后回调App查看是否需要显示软件库广告
                            AppActivity.getInstance().checkAppMark();



                        }

                        @Override
                        public void onShowFail() {
                            execScript("vedioAdCallBack(0,0)");
                        }

                        @Override
                        public void onShow() {
                            super.onShow();
                            CommonData.getInstance().addAppMarkAd();
                        }
                    };

                    // The fallback replaces the shared interstitialFullAd, so any earlier
                    // full-screen listener that still fires now reads this new ad.
                    interstitialFullAd = GroMoreSdk.getInstance().fullVideo(CommonData.getInstance().getCocos2dxActivity(),
                            AdUnitIdUtils.getInstance().getAdUnitId(AdType.FULL_SCREEN_VIDEO, ""),
                            listener
                    );
                    if (interstitialFullAd != null) {
                        if (interstitialFullAd.isReady()) {
                            interstitialFullAd.setListener(listener);
                            //显示广告
                            SDKLOG.log(TAG, "已经OK,显示");
                            interstitialFullAd.show(CommonData.getInstance().getCocos2dxActivity());
                        }
                    } else {
                        execScript("vedioAdCallBack(0,0)");

                        SDKLOG.log(TAG, "interstitialFullAd,NULL");
                    }
                }

                @Override
                public void onLoadSucc() {
                    // Shows through the shared field, which by then holds the ad that loadReward
                    // returned.
                    rewardVideoAd.show(CommonData.getInstance().getCocos2dxActivity());
                }

                @Override
                public void onShow() {
                    CommonData.getInstance().addAppMarkAd();
                }

                @Override
                public void onClose() {
                    // This listener has no onReward override, so closing the ad reports success 1
                    // with the ecpm whether or not a reward was earned. For example, "1234" gives
                    // vedioAdCallBack(1,12.34).
                    String ecpm = rewardVideoAd.getEcpm();
                    if (ecpm == null) {
                        ecpm = "0";
                    }
                    Double e = Double.valueOf(ecpm) / 100;
                    final String script = "vedioAdCallBack(1," + e + ")";

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString(script);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    //广告关闭后回调App查看是否需要显示软件库广告
                    AppActivity.getInstance().checkAppMark();

                }
            };

            //加载广告
            rewardVideoAd = GroMoreSdk.getInstance().loadReward(CommonData.getInstance().getCocos2dxActivity(),
                    AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO, null),
                    listener
            );

            // A preloaded ad sets setRewardVideo(true) and is shown at once; otherwise onLoadSucc
            // or the fallback takes over. A null result reports (0,0).
            if (rewardVideoAd != null) {
                if (rewardVideoAd.isReady()) {
                    //设置回调
                    rewardVideoAd.setListener(listener);
                    //显示广告
                    CommonData.getInstance().setRewardVideo(true);
                    SDKLOG.log(TAG, "已经预加载OK,直接显示");
                    rewardVideoAd.show(CommonData.getInstance().getCocos2dxActivity());
                }
            } else {
                SDKLOG.log(TAG, "未经预加载OK");
                execScript("vedioAdCallBack(0,0)");
            }
        }


    }

    /**
     * currentPassCount
     * <p>
     * 关卡变化 回传关卡
     */
    public static void currentPassCount(String level, String amount) {
        // Stores level and amount as raw strings in CommonData without parsing or checking them.
        SDKLOG.log(TAG, "currentPassCount:" + level + " " + amount);
        CommonData.getInstance().setLevel(level);
        CommonData.getInstance().setAmount(amount);
    }

    /**
     * 当前关卡
     *
     * @param level
     */
    public static void currentPassCount(String level) {
        // Updates only the level; any amount stored earlier is left as it is.
        CommonData.getInstance().setLevel(level);
    }

    /**
     * 用户协议
     */
    public static void showUserAgreement() {
        //这里显示用户协议

        AppActivity.getInstance()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title = "用户协议";
                        // Opens H5Activity on the UI thread with the title and the stored
                        // agreement value as the "_title" and "_url" extras.
                        Intent intent = new Intent(CommonData.getInstance().getCocos2dxActivity(), H5Activity.class);
                        intent.putExtra("_title", title);
                        intent.putExtra("_url", CommonData.getInstance().getUserAgreement());
                        CommonData.getInstance().getCocos2dxActivity().startActivity(intent);
                    }
                });
    }

    /**
     * 隐私协议
     */
    public static void showPrivacyPolicy() {
        //这里显示隐私政策
        AppActivity.getInstance()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String title = "隐私政策";
                        // Same as showUserAgreement, but with the privacy-policy value as "_url".
                        Intent intent = new Intent(CommonData.getInstance().getCocos2dxActivity(), H5Activity.class);
                        intent.putExtra("_title", title);
                        intent.putExtra("_url", CommonData.getInstance().getPrivacyPolicy());
                        CommonData.getInstance().getCocos2dxActivity().startActivity(intent);

                    }
                });
    }

    /**
     * logOutWx
     * <p>
     * 退出微信
     *
     */
    public static void logOutWx() {
        // Shows a confirmation dialog on the main thread. Only the confirm path signs out of
        // CommonData and UmengSdk, shows a toast, and calls logOutWxCallback() on the GL thread.
        AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SignOutDialog.show(CommonData.getInstance().getCocos2dxActivity(),
                        new SignOutDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                CommonData.getInstance().signOut();
                                UmengSdk.getInstance().onProfileSignOff();
                                Toast.makeText(CommonData.getInstance().getCocos2dxActivity(), "退出成功", Toast.LENGTH_SHORT).show();

                                CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("logOutWxCallback()");
                                    }
                                });
                            }
                        });

            }
        });


    }

    /**
     * 注销账户
     *
     */
    public static void closeAccount() {
        // On confirmation, CommonData is cleared and System.exit(0) ends the process at once, so
        // no JS callback follows.
        AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogOutDialog.show(CommonData.getInstance().getCocos2dxActivity(), new LogOutDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        CommonData.getInstance().clearAll();

                        System.exit(0);
                    }
                });
            }
        });

    }


    /**
     * 友盟配置
     *
     * @return
     */
    public static String getUmengConfig() {
        // Returns the stored configuration text unchanged.
        return CommonData.getInstance().getUmengConfig();
    }

    /**
     * Sets the user state to 1, then shows a blocking dialog on the calling thread without posting
     * to the UI thread, so callers need to be on that thread. Confirming finishes the Cocos
     * activity.
     */
    public static void highRisk() {
        CommonData.getInstance().setUserState(1);
        //高危风险
        BannedDialog.show(CommonData.getInstance().getCocos2dxActivity(), "运行环境异常", new BannedDialog.Listener() {
            @Override
            public void onConfirm() {
                CommonData.getInstance().getCocos2dxActivity().finish();
            }
        });
    }

    /**
     * 微信提现
     *
     * @param token
     */
    public static void txAction(final String token, final String wid, final String reward, String ab) {

        // Sends wid, openid, nickname and token to gatewayTransfer on a new thread. The result
        // comes back as txCallBack('token','reward','error'), with every argument escaped for a
        // single-quoted JS string. For example, token a'b becomes 'a\'b'.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("wid", wid);
                map.put("openid", CommonData.getInstance().getWeChatOpenId());
                map.put("user_name", CommonData.getInstance().getNickname());
                map.put("token", token);

                Resource<String> transferRes = Api.getInstance().gatewayTransfer(map);
                if (transferRes.getException() != null) {
                    // On a request failure the reward argument is empty and the error holds a
                    // fixed network message.
                    final String script = "txCallBack('" + escapeJs(token) + "' , '' , '网络请求失败')";
                    CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        }
                    });

                } else {
                    try {
                        String r = transferRes.getData();
                        JSONObject j = new JSONObject(r);
                        // This response uses a capitalized "Code" key and "Msg" key. A
                        // JSONException, including a missing Code, is only logged, and no
                        // txCallBack runs.
                        int code = j.getInt("Code");
                        String value ;
                        if (0 == code) {
                            //兑换结果信息
                            value = "txCallBack('" + escapeJs(token) + "' , '"+escapeJs(reward)+"' , '')";

                        } else {
                            String msg = j.getString("Msg");
                            value = "txCallBack('" + escapeJs(token) + "' , '' , '" + escapeJs(msg) + "')";
                        }

                        CommonData.getInstance().getCocos2dxActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(value);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            }
        }).start();
    }

    /**
     * 提现
     */
    public static void txActionV2() {
        // Requests a transfer with wid fixed at 31 and the stored openid and nickname, then passes
        // back either a fixed failure message or the raw response text as the single txCallBack
        // argument. The game has to tell these apart by their content.
        new Thread(new Runnable() {
            @Override
            public void run() {
                {
                    Map<String, Object> map = new HashMap<>();
                    map.put("wid", 31);
                    map.put("openid", CommonData.getInstance().getWeChatOpenId());
                    map.put("user_name", CommonData.getInstance().getNickname());
                    Resource<String> transferRes = Api.getInstance().transfer(map);
                    if (transferRes.getException() != null) {
                        execScript("txCallBack('网络请求失败')");
                    } else {
                        try {
                            String r = transferRes.getData();
                            // The whole response body is escaped so that quotes, backslashes and
                            // line breaks cannot end the JS string early.
                            execScript("txCallBack('" + escapeJs(r) + "')");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取阿里云推送的deviceToken
     *
     * @return
     */
    public static String getDeveiceToken() {
        // Returns the stored push device token unchanged.
        return CommonData.getInstance().getAliyunDeviceToken();
    }


    /**
     * 播放合成音效并震动一下
     *
     * @param step
     */
    public static void playMergeAudio(String step) {
        // The pitch rises 0.1 per step from 1.0: step 3 gives 1.0 + 0.3 = 1.3, and a negative step
        // lowers it. Integer.valueOf sits outside the try, so a non-numeric step throws to the
        // caller before any sound plays.
        int i = Integer.valueOf(step);
        float pitch = 1.0f;
        pitch += i * 0.1;
        SoundUtils.getInstance().newClick(pitch);
        //震动一下
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) CommonData.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            // The pattern {0, 70} means no initial delay, then 70 ms of vibration, and a repeat of
            // -1 plays it once. Errors such as a missing service or permission are caught and only
            // logged.
            long[] pattern = new long[]{0, 70};
            int repeat = -1;
            vibrator.vibrate(pattern, repeat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启了阅读广告
     *
     * @return
     */
    public static String enabledReViewVideo() {
        // Returns the flag as the text "true" or "false".
        return String.valueOf(CommonData.getInstance().enabledReViewVideo());
    }

    /**
     * setCurrentTotalReward
     *
     * @param param
     */
    public static void setCurrentTotalReward(String param) {



    }

    /**
     *
     * @param param
     * @param extra
     */
    public static void track(String param, String extra) {
        //需要自己上报运营事件

    }


    /**
     * 在 GL 线程执行js方法
     * @param script
     */
    private static void execScript(final String script) {
        // Posts the script to the GL thread of the Cocos activity in CommonData, so it can be
        // called from any thread; evalString runs later on that thread.
        CommonData.getInstance().getCocos2dxActivity()
                .runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    }
                });
    }

    /**
     * 转义后才能放进 js 单引号字符串
     */
    private static String escapeJs(String value) {
        // String.valueOf turns null into "null". Backslashes are doubled first, so the backslashes
        // added for quotes and line breaks are not doubled again. For example, it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /***
     * 是否是审核包
     * @return
     */
    public static String isReview() {
        // The boolean is returned as the text "true" or "false".
        boolean r = CommonData.getInstance().getReview();
        SDKLOG.log(TAG, "isReview:" + r);

        return r+"";
    }
    /***
     * 是否开启实名认证
     * @return
     */
    public static String getIsOpenRealName(){
        // Always returns the text "false".
        return false + "";
    }
    /**
     * 显示激励视频
     * @param rt 奖励类型
     */
    public static void showIsDelayRewardVedioAd(final String rt) {
        // A rewarded-only variant with no full-screen fallback. The success callback has four
        // arguments (flag, ecpm/100, ad id, reward flag). The disabled and load-failure paths use
        // three zeros, while the two review-dialog paths report the two-argument (0,0).
        SDKLOG.log(TAG, "显示激励视频");
        if (!CommonData.getInstance().getEnabledAd()) {
            execScript("vedioAdCallBack(0,0,0)");
            return;
        }
        //模拟
        if (CommonData.getInstance().getControl() && !"VIVO".equalsIgnoreCase(CommonData.getInstance().getChannelId())) {
            AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ShowVideoAdReviewDialog.show(CommonData.getInstance().getCocos2dxActivity(), new ShowVideoAdReviewDialog.Listener() {
                        @Override
                        public void onClose() {
                            execScript("vedioAdCallBack(0,0)");
                        }
                    });
                }
            });
            return;
        }
        if (CommonData.getInstance().enabledReViewVideo()) {
            AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ShowVideoAdReviewDialog.show(CommonData.getInstance().getCocos2dxActivity(), new ShowVideoAdReviewDialog.Listener() {
                        @Override
                        public void onClose() {
                            execScript("vedioAdCallBack(0,0)");
                        }
                    });
                }
            });
            return;
        }

        //执行了init了吗？
        if (!GroMoreSdk.getInstance().isInit()) {
            GroMoreSdk.getInstance().init(AppActivity.getInstance());
        }

        {
            RewardVideoAdListenerAdapter listener = new RewardVideoAdListenerAdapter() {
                // Each call creates a new listener, so this flag starts false for every ad and
                // becomes true only when onReward fires.
                private boolean reward;
                @Override
                public void onLoadFail() {
                    execScript("vedioAdCallBack(0,0 , 0)");
                }

                @Override
                public void onShow() {
                    super.onShow();
                    CommonData.getInstance().addAppMarkAd();
                }

                // This overrides showFail, not onShowFail, and reports the three-argument failure.
                @Override
                public void showFail() {
                    execScript("vedioAdCallBack(0,0 , 0)");
                }

                @Override
                public void onLoadSucc() {
                    // The reward type is parsed from rt when the ad loads. A non-numeric rt throws
                    // NumberFormatException inside this callback.
                    rewardVideoAd.setRewardType(Integer.valueOf(rt));
                    rewardVideoAd.show(CommonData.getInstance().getCocos2dxActivity());
                }

                @Override
                public void onReward() {
                    super.onReward();
                    //调用激励回调
                    reward = true;
                }

                @Override
                public void onClose() {
                    String ecpm = rewardVideoAd.getEcpm();
                    if (ecpm == null) {
                        ecpm = "0";
                    }
                    //获取穿山甲 custom_ad_id
                    String adInfo = rewardVideoAd.getAdInfo();
                    String ad_id = "";
                    try {
                        JSONObject  infoJson = new JSONObject(adInfo);
                        ad_id = infoJson.getString("custom_ad_id");
                    } catch (JSONException e) {
                        // 没有 custom_ad_id 时保持为空
                    }
                    Double e = Double.valueOf(ecpm) / 100;
                    // The custom_ad_id stays empty when the ad info is not JSON or has no such
                    // key. The reward flag is true only if onReward fired before close. For
                    // example, ecpm "1234" with a reward gives
                    // vedioAdCallBack(1,12.34,'<ad_id>',true).
                    final String script = "vedioAdCallBack(1," + e + ",'" + escapeJs(ad_id) + "',"+reward+")";

                    // As in showVedioAd, the callback runs about 300 ms after the close through
                    // execScript, and an interrupted sleep skips it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                execScript(script);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    //广告关闭后回调App查看是否需要显示软件库广告
                    AppActivity.getInstance().checkAppMark();

                }
            };

            //加载广告
            rewardVideoAd = GroMoreSdk.getInstance().loadReward(
                    CommonData.getInstance().getCocos2dxActivity(),
                    AdUnitIdUtils.getInstance().getAdUnitId(AdType.REWARDED_VIDEO, null),
                    listener
            );
            // The preloaded path sets the reward type itself before showing, the same value
            // onLoadSucc would set on a later load. A null ad reports the three-argument failure.
            if (rewardVideoAd != null) {
                if (rewardVideoAd.isReady()) {
                    //设置回调
                    rewardVideoAd.setListener(listener);
                    rewardVideoAd.setRewardType(Integer.valueOf(rt));
                    //显示广告
                    CommonData.getInstance().setRewardVideo(true);
                    SDKLOG.log(TAG, "已经预加载OK,直接显示");
                    rewardVideoAd.show(CommonData.getInstance().getCocos2dxActivity());
                }
            } else {
                SDKLOG.log(TAG, "未经预加载OK");
                execScript("vedioAdCallBack(0,0 , 0)");
            }




        }
    }


    /**
     * 更新关卡
     * @param level
     */
    public static void updateLevel(final String level){
        //更新当前关卡

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Integer.valueOf(level) runs inside the thread. A failed request ends without any
                // callback. On success the data field is decoded with AcsAppAES and passed as one
                // escaped string to callBackUpdateLevel.
                Resource<String> updateLevelRes =  Api.getInstance().updateLevel(Integer.valueOf(level));
                if(updateLevelRes.getException() == null){
                    String r = updateLevelRes.getData();
                    try {
                        String deCodeData = new JSONObject(r).getString("data");
                        deCodeData  = AcsAppAES.decodeData(deCodeData);
                        execScript("callBackUpdateLevel('"+escapeJs(deCodeData)+"')");
                    } catch (Exception e) {
                        // JSON and decode errors are only logged, so the game receives no
                        // callBackUpdateLevel in that case.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 复制userId
     */
    public static void copyUserId(){
        //获取剪切板管理器
        //通过动态生成一个Runnable对象来执行这个方法
        CommonData.getInstance().getCocos2dxActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and copies the user id as plain text, labelled with the
                // package name. If the clipboard service is unavailable, nothing is copied.
                ClipboardManager myClipboard = (ClipboardManager) CommonData.getInstance().getCocos2dxActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                if (myClipboard != null) {
                    ClipData textCd = ClipData.newPlainText(
                            CommonData.getInstance().getCocos2dxActivity().getPackageName(),
                            CommonData.getInstance().getUserId());
                    myClipboard.setPrimaryClip(textCd);
                }
            }
        });
    }
    /**
     * 发送广播
     * @param amount
     */
    public static void transferNotification(String amount){
        // Sends an implicit broadcast with a fixed action, carrying the package name and the
        // amount text as given. Any receiver registered for that action gets it.
        Intent intentWx = new Intent();
        intentWx.setAction("com.my.app.wx");
        intentWx.putExtra("package_name" , AppActivity.getInstance().getPackageName());
        intentWx.putExtra("amount" , amount);
        AppActivity.getInstance().sendBroadcast(intentWx);
    }

}
