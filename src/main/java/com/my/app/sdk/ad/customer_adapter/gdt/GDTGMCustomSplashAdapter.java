/*
 * Adapts a SplashAD splash ad to the aggregation layer's custom splash contract. load reads the
 * slot id from the service config, builds a SplashAD whose listener turns its events into the
 * layer's call methods, and fetches the ad without showing it. showAd later draws the fetched ad
 * into a container, so load must run first, because it creates mSplashAD. Under client bidding the
 * load success carries the ad's eCPM, and receiveBidResult passes a winning price back to the
 * SplashAD.
 */
package com.my.app.sdk.ad.customer_adapter.gdt;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.splash.GMCustomSplashAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.my.common.utils.SDKLOG;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GDTGMCustomSplashAdapter extends GMCustomSplashAdapter {

    private static final String TAG = "GDTGMCustomSplashAdapter";
    /**
     * 聚合后台配置的代码位 id，用于加载广告
     */
    private String adnNetworkSlotId;

    /**
     * Created in load and used by showAd and receiveBidResult; it stays null until load has run.
     */
    private SplashAD mSplashAD;

    private Context mContext;


    @Override
    public void load(Context context, GMAdSlotSplash gmAdSlotSplash,
                     final GMCustomServiceConfig serviceConfig) {
        SDKLOG.log(TAG, "load");
        adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG, "adnNetworkSlotId : " + adnNetworkSlotId);

        // The listener maps SplashAD events onto the layer's calls: dismiss, load failure, show,
        // click and load success; tick only logs.
        mSplashAD = new SplashAD(context, adnNetworkSlotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                SDKLOG.log(TAG, "onADDismissed");
                callSplashAdDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                SDKLOG.log(TAG, String.format("onNoAD : code  %d, message : %s",adError.getErrorCode(),adError.getErrorMsg()));
                // A fetch error or no-fill is reported as a load failure carrying the SplashAD
                // error code and message as given.
                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                SDKLOG.log(TAG, "onADPresent");
                callSplashAdShow();
            }

            @Override
            public void onADClicked() {
                SDKLOG.log(TAG, "onADClicked");
                callSplashAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                SDKLOG.log(TAG, "onADTick");
            }

            @Override
            public void onADExposure() {
                SDKLOG.log(TAG, "onADExposure");
                // The show is reported once, at onADPresent; exposure is only logged.
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                SDKLOG.log(TAG,"onADLoaded");
                if (isClientBidding()){//如果是Client Bidding类型
                    int ecpm = mSplashAD.getECPM();
                    //填入广告的价格，返回给聚合
                    callLoadSuccess(ecpm);
                }else {
                    callLoadSuccess();
                }
            }
        },0);
        // Fetches without displaying, so nothing is drawn until showAd hands over a container
        // after the load callback has fired.
        mSplashAD.fetchAdOnly();
    }

    @Override
    public void showAd(final ViewGroup container) {
        SDKLOG.log(TAG,"showAd");
        mSplashAD.showAd(container);
    }

    /**
     * Bidding type 1 counts as client bidding; in that mode load success reports a price.
     */
    public boolean isClientBidding(){
       return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason,
                                 Map<String, Object> extraData) {
        // The parent class gets the bid result before it is logged and applied here.
        super.receiveBidResult(win, winnerPrice, loseReason, extraData);

        SDKLOG.log(TAG,String.format("是否成功:%b,价格:%f,失败原因:%d",win,winnerPrice,loseReason));

        // A null extraData is skipped, and each entry is only logged.
        if (extraData!=null){
            for (String key:extraData.keySet()){
                SDKLOG.log(TAG,String.format("key : %s, value : %s",key,extraData.get(key).toString()));
            }
        }

        if (win){
            // The winning price is truncated toward zero to an int, e.g. 12.9 becomes 12, before
            // it is set on the SplashAD; a loss changes nothing.
            mSplashAD.setBidECPM(Double.valueOf(winnerPrice).intValue());
        }
    }
}
