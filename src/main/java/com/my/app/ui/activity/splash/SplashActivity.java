/*
 * Runs the app's startup screen. Once the user agreement is accepted, it initializes SDKs,
 * registers the device with the server when no user id is stored, fetches and decrypts remote
 * config, and may require real-name status before loading a splash ad and opening AppActivity.
 * Blocking work runs on background threads that chain registered to checkConfig to loadAd, while
 * dialogs and ad display go through the UI thread. CommonData carries user id, state and flags
 * between steps. startMain enforces a minimum time since onCreate, and a watchdog thread plus the
 * adCall flag keep an unresponsive ad from stalling startup.
 */
package com.my.app.ui.activity.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.my.app.MyApplication;
import com.my.app.sdk.AdUnitIdUtils;
import com.my.app.sdk.Api;
import com.my.app.sdk.GroMoreSdk;
import com.my.app.sdk.RangersAppLogSdk;
import com.my.app.sdk.UmengSdk;
import com.my.app.ui.dialog.BannedDialog;
import com.my.app.ui.dialog.ExceptionDialog;
import com.my.app.ui.dialog.HealthTipsDialog;
import com.my.app.ui.dialog.UserAgreementDialog;
import com.my.common.data.CommonData;
import com.my.common.exception.MyAppException;
import com.my.common.resource.Resource;
import com.my.common.utils.AcsAppAES;
import com.my.common.utils.AppThreadPoolUtils;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.SPUtil;
import com.my.common.utils.StringUtils;
import com.my.common.utils.UIUtils;
import com.my.sdk.R;
import com.my.sdk.ad.AdType;
import com.my.sdk.ad.SplashAd;
import com.my.sdk.ad.listener.SplashAdListenerAdapter;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Splash ad returned by loadSplash; it stays null until the task posted by loadAd runs, and
     * showAd checks it before display.
     */
    private SplashAd splashAd;
    /**
     * Container the ad renders into; loadAd posts onto it, so the ad request starts on the UI
     * thread.
     */
    private FrameLayout _FrameLayoutAd;
    /**
     * Set in onCreate before any dialog, so time spent on the agreement, registration and config
     * all counts toward the TIME minimum in startMain.
     */
    private long startTime;
    /**
     * Minimum milliseconds from startTime before startMain opens AppActivity; it roughly matches
     * the progress animation of 101 steps at 100 ms each.
     */
    private static final int TIME = 10000;
    /**
     * Upper bound of the progress loop, which is inclusive: values 0 to 100 give 101 updates.
     */
    private static final int MAX_SIZE = 100;
    /**
     * Written on the UI thread in onResume and read by the watchdog thread, hence volatile; the
     * watchdog falls back to startMain only after the activity has resumed.
     */
    private volatile boolean resume = false;
    private ProgressBar _ProgressBar;
    /**
     * Set when the ad is actually shown or startMain has run, so the watchdog does not start
     * AppActivity on top of a visible ad or a second time.
     */
    private volatile boolean adCall = false;
    /**
     * Applies the orientation lock and task-root guard, inflates the layout, then shows the
     * agreement dialog or calls go() directly when agreement is already recorded.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API level 26 is left out of the portrait lock and keeps whatever orientation the
        // manifest declares.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // An instance that is not the root of its task finishes at once, so the startup chain
        // below runs only in an instance that started its task.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);

        _FrameLayoutAd = findViewById(R.id._FrameLayoutAd);
        _ProgressBar = findViewById(R.id._ProgressBar);
        // Without a recorded agreement, go() waits for the dialog; agreeing saves the flag first,
        // so later launches skip the dialog, and reports consent through UmengSdk.
        if(!CommonData.getInstance().isUserAgreement()){
            UserAgreementDialog.show(this, new UserAgreementDialog.Listener() {
                @Override
                public void onAgree() {
                    CommonData.getInstance().setUserAgreement(true);
                    UmengSdk.getInstance().submitPolicyGrantResult(true);
                    //开始执行方法
                    go();
                }

                @Override
                public void onDisagree() {
                    // Declining finishes the activity and then ends the process with
                    // System.exit(0), so no part of the startup chain runs.
                    finish();
                    System.exit(0);
                }
            });
        }else {
            go();
        }

    }

    /**
     * Package-private so GoPermissionCallback can call it. Each call runs init3Sdk, starts a fresh
     * progress animation and launches either registration or the config fetch, depending on the
     * stored user id and state.
     */
    final void go(){
        long d =System.currentTimeMillis();

        SDKLOG.log(TAG,"初始化三方SDK");
        MyApplication.getInstance().init3Sdk();

        // The two-argument RangersAppLogSdk.init overload is used when delayed init is enabled in
        // CommonData, otherwise the single-argument one.
        if(CommonData.getInstance().getEnabledDelayInitApplogSdk()){
            RangersAppLogSdk.init(this,this);
        }else {
            RangersAppLogSdk.init(this);
        }
        SDKLOG.log(TAG,"初始化三方SDK结束"+(System.currentTimeMillis()-d));

        // Drives the progress bar from a pool thread over 101 steps of 100 ms, about 10.1 s, close
        // to TIME. Each value is posted to the main thread because views may only be touched
        // there; an interrupt only cuts one sleep short.
        AppThreadPoolUtils.getInstance().runSubThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= MAX_SIZE; i++) {
                    // Copied into a fresh local on each pass so the posted Runnable captures that
                    // step's value.
                    int progress = i;
                    AppThreadPoolUtils.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            _ProgressBar.setProgress(progress);
                        }
                    });
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // An empty user id means registration is needed; it runs on a plain thread because it
        // blocks on polling and a network call.
        if(StringUtils.isNull(CommonData.getInstance().getUserId())){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    registered();
                }
            }).start();
        }else {

            // A stored user state of 1 stops startup with the banned dialog, whose confirm only
            // finishes the activity.
            if(CommonData.getInstance().getUserState()==1){
                BannedDialog.show(this, "运行环境异常", new BannedDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                return;
            }

            // Users with a stored id skip registration and go straight to the config fetch, again
            // off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkConfig();
                }
            }).start();
        }
    }


    /**
     * Blocking, so callers run it off the UI thread. It waits for identifiers, calls the
     * registration endpoint, saves the returned identity in CommonData and SPUtil, then hands over
     * to checkConfig, either directly or after the real-name dialog. Failures end in a dialog, and
     * a retry starts a new thread that runs this method again.
     */
    private  void  registered(){
        SDKLOG.log(TAG,"开始注册");


        long d = System.currentTimeMillis();

        String deviceToken = CommonData.getInstance().getAliyunDeviceToken();
        String oaid = CommonData.getInstance().getUmengOaid();
        int count =0;
        // Polls at most 20 times with a 1 s sleep before each re-trigger and reread, so the wait
        // is capped near 20 s; it stops early once both values are non-empty.
        while ((StringUtils.isNull(deviceToken) || StringUtils.isNull(oaid))&&count<20){
            try {
                Thread.sleep(1000);
                MyApplication.getInstance().initAliyunDeviceToken();
                MyApplication.getInstance().getUmengOaid();
                deviceToken = CommonData.getInstance().getAliyunDeviceToken();
                oaid = CommonData.getInstance().getUmengOaid();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }

        // Only a missing device token is fatal; an OAID still empty after the 20 tries does not
        // stop registration.
        if(StringUtils.isNull(deviceToken)){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ExceptionDialog.show(SplashActivity.this, "TOKEN NULL", new ExceptionDialog.Listener() {
                        @Override
                        public void onExit() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onRetry() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    registered();
                                }
                            }).start();
                        }
                    });
                }
            });
            return;
        }

        SDKLOG.log(TAG,"参数OK耗时"+(System.currentTimeMillis()-d));
        Resource<String>  resource =null;
        // isGateway picks the endpoint and also the response shape parsed below: gateway replies
        // use capitalized keys such as UserId and UserState, the other endpoint lowercase keys
        // such as deviceId and phoneId.
        if(CommonData.getInstance().isGateway()){
            resource =Api.getInstance().gatewayRegistered();
        }else {
            resource =Api.getInstance().registered();
        }
        SDKLOG.log(TAG,"请求结束耗时"+(System.currentTimeMillis()-d));
        // The Resource carries either an exception or data; a request error offers exit or a retry
        // on a new thread.
        MyAppException exception = resource.getException();
        if(exception!=null){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExceptionDialog.show(SplashActivity.this, exception.getMessage(), new ExceptionDialog.Listener() {
                        @Override
                        public void onExit() {
                            finish();
                        }

                        @Override
                        public void onRetry() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    registered();
                                }
                            }).start();
                        }
                    });
                }
            });
        }else {

            SDKLOG.log(TAG,"注册结束耗时"+(System.currentTimeMillis()-d));
            try {
                String data = resource.getData();
                JSONObject jData = new JSONObject(data);
                SDKLOG.log(TAG,"jData:" + jData.toString());
                // In the gateway branch, the returned UserId fills both the user id and the device
                // id.
                if (CommonData.getInstance().isGateway()) {

                    // A missing or JSON-null UserId ends in the banned dialog, not in a retryable
                    // error.
                    if (jData.isNull("UserId")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BannedDialog.show(SplashActivity.this, "注册失败用户ID为空", new BannedDialog.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                            }
                        });

                        return;
                    }
                    final String userId = jData.getString("UserId");

                    CommonData.getInstance().setUserId(userId);

                    // getInt throws when UserState is absent; the catch below then shows the
                    // retryable registration error.
                    final int userState = jData.getInt("UserState");

                    // State 1 is saved before the banned dialog, and the user id is already saved,
                    // so a later launch hits the state check in go() instead of registering again.
                    if (userState == 1) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonData.getInstance().setUserState(userState);
                                BannedDialog.show(SplashActivity.this, "运行环境异常", new BannedDialog.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
                            }
                        });
                        return;
                    }
                    // Saves the identity in both SPUtil and CommonData; CommonData keeps the
                    // register time as a string.
                    final long registerTime = jData.getLong("RegisterTime");
                    SPUtil.putAcsRequestUserID(userId);
                    SPUtil.putAcsRegisterTimer(registerTime);
                    CommonData.getInstance().setRegisterTime("" + registerTime);
                    CommonData.getInstance().setUserId(userId);
                    CommonData.getInstance().setDeviceId(userId);

                    // Control is optional: when absent or false the flow goes to checkConfig. When
                    // present its value is saved, and loadAd later skips the ad when it is true.
                    if (!jData.isNull("Control")) {
                        boolean bControl = jData.getBoolean("Control");
                        CommonData.getInstance().setControl(bControl);
                        // For this special-cased channel, checkConfig runs on this same background
                        // thread and the method returns, skipping the real-name dialog whatever
                        // Control holds.
                        if("OPPO".equals(CommonData.getInstance().getChannelId().toUpperCase())){
                            checkConfig();
                            return;
                        }
                        if (bControl) {
                            // With Control on, a user not yet marked real-name gets
                            // HealthTipsDialog: submit marks them and continues, exit finishes the
                            // activity.
                            if (CommonData.getInstance().getHasRealName()) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkConfig();
                                    }
                                }).start();
                            } else {
                                SDKLOG.log(TAG,"未认证");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HealthTipsDialog.show(SplashActivity.this, new HealthTipsDialog.Listener() {
                                            @Override
                                            public void onSubmit() {
                                                CommonData.getInstance().setHasRealName(true);
                                                // Dialog callbacks run on the UI thread, so the
                                                // blocking config fetch moves to a new thread.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkConfig();
                                                    }
                                                }).start();
                                            }

                                            @Override
                                            public void onExit() {
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkConfig();
                                }
                            }).start();
                        }
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                checkConfig();
                            }
                        }).start();
                    }
                } else {

                    // getString and getLong throw if a key is missing; the catch below then shows
                    // the error dialog, whose retry registers again.
                    String deviceId = jData.getString("deviceId");
                    long registerTime = jData.getLong("registerTime");
                    String phoneId = jData.getString("phoneId");
                    // Here phoneId becomes the user id and deviceId the device id, unlike the
                    // gateway branch, where one value fills both.
                    CommonData.getInstance().setUserId(phoneId);
                    int code = jData.getInt("code");
                    int userState = jData.getInt("userState");

                    // State 1 stops the flow before the identifiers below are saved, though
                    // phoneId is already stored as the user id.
                    if (userState == 1) {
                        CommonData.getInstance().setUserState(userState);
                        BannedDialog.show(SplashActivity.this, "运行环境异常", new BannedDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        });
                        return;
                    }
                    // Identifiers are saved only when deviceId is non-empty; when it is empty,
                    // the catch below shows the error dialog.
                    if (!TextUtils.isEmpty(deviceId)) {
                        // This path stores deviceId, not phoneId, as the request user id in
                        // SPUtil; code is saved only in this branch.
                        SPUtil.putAcsRequestUserID(deviceId);
                        SPUtil.putAcsRegisterTimer(registerTime);
                        CommonData.getInstance().setRegisterTime("" + registerTime);
                        CommonData.getInstance().setUserId(phoneId);
                        CommonData.getInstance().setDeviceId(deviceId);
                        CommonData.getInstance().setCode(code);
                        if (!jData.isNull("Control")) {
                            final boolean bControl = jData.getBoolean("Control");
                            CommonData.getInstance().setControl(bControl);
                            // Unlike the gateway branch, the channel special case is checked only
                            // when Control is true.
                            if (bControl) {
                                SDKLOG.log(TAG,"channelId:"+CommonData.getInstance().getChannelId());
                                if("OPPO".equals(CommonData.getInstance().getChannelId().toUpperCase())){
                                    checkConfig();
                                    return;
                                }
                                if (CommonData.getInstance().getHasRealName()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkConfig();
                                        }
                                    }).start();
                                } else {
                                    SDKLOG.log(TAG,"未认证");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            HealthTipsDialog.show(SplashActivity.this, new HealthTipsDialog.Listener() {
                                                @Override
                                                public void onSubmit() {
                                                    CommonData.getInstance().setHasRealName(true);
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            checkConfig();
                                                        }
                                                    }).start();
                                                }

                                                @Override
                                                public void onExit() {
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                                }
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkConfig();
                                    }
                                }).start();
                            }
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkConfig();
                                }
                            }).start();
                        }
                    } else {
                        throw new JSONException("注册失败设备ID为空");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                ExceptionDialog.show(SplashActivity.this, "注册失败", new ExceptionDialog.Listener() {
                    @Override
                    public void onExit() {
                        finish();
                    }

                    @Override
                    public void onRetry() {
                        new Thread(SplashActivity.this::registered).start();
                    }
                });
            }
        }
    }


    /**
     * Blocking. Fetches remote config, decrypts it with AcsAppAES, saves review and skip-ad
     * settings in CommonData, and gates on real-name status. Each outcome, including a failed
     * request or an unreadable payload, goes to loadAd, either directly or through the real-name
     * dialog, whose exit finishes the activity instead.
     */
    private  void checkConfig(){
        long d = System.currentTimeMillis();
        SDKLOG.log(TAG,"获取配置-开始");
        Resource<String> resource = Api.getInstance().getConf();
        SDKLOG.log(TAG,"请求消耗时间:"+(System.currentTimeMillis()-d));
        // A failed request does not block startup; it goes on to the ad step using whatever
        // settings CommonData already holds.
        if(resource.getException()!=null){
            loadAd();
        }else {
            try {
                String data = resource.getData();
                long  decodeStart = System.currentTimeMillis();
                String decoded = AcsAppAES.decodeData(data);
                SDKLOG.log(TAG,"解密消耗时间:"+(System.currentTimeMillis()-decodeStart));
                JSONObject jData =new JSONObject(decoded);
                SDKLOG.log(TAG,"获取配置-结束"+(System.currentTimeMillis()-decodeStart));
                SDKLOG.log(TAG,jData.toString(4));
                // InReview 1 maps to true; any other number maps to false.
                int  reView= jData.getInt("InReview");
                CommonData.getInstance().setReView(reView==1?true:false);

                int  skipAdWarning= jData.getInt("SkipAdWarning");
                CommonData.getInstance().setSkipAdWarning(skipAdWarning);

                String skipAdTxt = jData.getString("SkipAdTxt");
                if(skipAdTxt!=null){
                    CommonData.getInstance().setSkipAdTxt(skipAdTxt);
                }

                // RealName 1 requires real-name status before the ad; any other value goes
                // straight to loadAd.
                int realName = jData.getInt("RealName");
                if(realName==1){
                    SDKLOG.log(TAG,"显示实名认证");


                    // The same channel special case as in registered skips the real-name dialog
                    // here.
                    if("OPPO".equals(CommonData.getInstance().getChannelId().toUpperCase())){
                        loadAd();
                        return;
                    }


                    if(CommonData.getInstance().getHasRealName()){
                        loadAd();
                    }else {
                        SDKLOG.log(TAG,"未认证");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HealthTipsDialog.show(SplashActivity.this, new HealthTipsDialog.Listener() {
                                    @Override
                                    public void onSubmit() {
                                        CommonData.getInstance().setHasRealName(true);
                                        // Runs in the dialog callback on the UI thread; loadAd
                                        // only posts its work, so no extra thread is needed.
                                        loadAd();
                                    }

                                    @Override
                                    public void onExit() {
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }else {
                    loadAd();
                }



            } catch (Exception e) {
                // A missing key, a decryption error or bad JSON is logged and then handled like a
                // failed fetch.
                e.printStackTrace();
                loadAd();
            }
        }

    }

    /**
     * Decides whether to show a splash ad; each no-ad outcome goes to startMain, which still waits
     * out TIME. It can be called from any thread, since the ad request itself is posted to
     * _FrameLayoutAd.
     */
    private void loadAd() {
        // Ads turned off globally, splash ads turned off, or Control set to true each skip the ad;
        // the package-name check leads to the same result as the Control check after it.
        if(!CommonData.getInstance().getEnabledAd()){
            startMain();
            return;
        }

        if(!CommonData.getInstance().getEnabled(AdType.SPLASH)){
            startMain();
            return;
        }
        if("com.aspg.wdxfnc".equalsIgnoreCase(getPackageName())){
            if(CommonData.getInstance().getControl()){
                startMain();
                return;
            }
        }

        if(CommonData.getInstance().getControl()){
            startMain();
            return;
        }
        final  long start =System.currentTimeMillis();
        SDKLOG.log(TAG, "加载广告-开始");
        _FrameLayoutAd.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = UIUtils.getScreenWidth(SplashActivity.this);
                int screenHeight = UIUtils.getScreenHeight(SplashActivity.this);


                // The ad load timeout is 10000 ms; the watchdog below waits 11000 ms, one second
                // longer.
                splashAd = GroMoreSdk.getInstance().loadSplash(SplashActivity.this,AdUnitIdUtils.getInstance().getAdUnitId(AdType.SPLASH,"开屏"),screenWidth, screenHeight , 10000 ,new SplashAdListenerAdapter(){
                    @Override
                    public void onLoadSucc() {
                        showAd();
                        SDKLOG.log(TAG, "广告加载成功"+(System.currentTimeMillis()-start));
                    }

                    @Override
                    public void onLoadFail() {
                        startMain();
                        SDKLOG.log(TAG, "广告加载失败"+(System.currentTimeMillis()-start));
                    }

                    @Override
                    public void onShowFail() {
                        startMain();
                    }

                    // Skip opens AppActivity at once, bypassing the TIME wait in startMain.
                    @Override
                    public void onSkip() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(SplashActivity.this, AppActivity.class));
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onCLose() {
                        startMain();
                    }

                    @Override
                    public void onTimeout() {
                        startMain();
                    }
                });
                // A null SplashAd means the request did not start, so startup goes on without an
                // ad and no watchdog thread is created.
                if(splashAd==null){
                    startMain();
                }else{
                    // Watchdog: after 11 s, if the activity has resumed and neither showAd nor
                    // startMain has set adCall, it calls startMain so an ad SDK that never calls
                    // back cannot hold the splash open.
                    new  Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(11000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A callback that already called startMain set adCall, so this
                            // falls back only when no callback answered.
                            if(resume&&!adCall){
                                startMain();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks that the activity has resumed at least once, which the watchdog checks before
        // falling back.
        resume =true;
    }

    /**
     * 显示广告
     */
    private void showAd() {
        // Shows the ad only when the SDK reports it ready; otherwise startup goes on to
        // AppActivity.
        if (splashAd != null && splashAd.isReady()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adCall = true;
                    splashAd.show(_FrameLayoutAd);
                }
            });
        }else {
            startMain();
        }
    }
    /**
     * Opens AppActivity and finishes the splash no earlier than TIME ms after startTime; both
     * branches switch on the UI thread. Example: called 3500 ms after onCreate, it sleeps 10000 −
     * 3500 = 6500 ms on a pool thread; called at 12000 ms, it switches at once.
     */
    private void startMain() {
        adCall = true;
        final long time= System.currentTimeMillis()-startTime;
        // When exactly TIME ms have passed, the else branch runs and sleeps 0 ms.
        if (time > TIME){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, AppActivity.class));
                    finish();
                }
            });
        }else {
            AppThreadPoolUtils.getInstance().runSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(TIME-time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SplashActivity.this, AppActivity.class));
                            finish();
                        }
                    });
                }
            });
        }
    }

}
