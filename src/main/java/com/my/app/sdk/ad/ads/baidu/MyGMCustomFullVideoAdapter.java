/*
 * Connects a Baidu FullScreenVideoAd to the mediation framework's custom full-screen video
 * adapter. load builds the ad for the network slot id in the service config and starts loading it.
 * Its listener turns the ad's events into the framework's call* notifications, and passes a price
 * with load success only for client bidding. receiveBidResult then reports the auction's win price
 * or loss reason back to the same ad, so load must run before showAd or receiveBidResult.
 */
package com.my.app.sdk.ad.ads.baidu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.fullvideo.GMCustomFullVideoAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.my.common.utils.SDKLOG;
import com.my.common.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;

public class MyGMCustomFullVideoAdapter extends GMCustomFullVideoAdapter {
    private static final String TAG="MyGMCustomFullVideoAdapter";
    /**
     * Set by load, then used by showAd and receiveBidResult; it is replaced each time load runs.
     */
    private FullScreenVideoAd fullScreenVideoAd;
    @Override
    public void load(Context context, GMAdSlotFullVideo gmAdSlotFullVideo, GMCustomServiceConfig serviceConfig) {
        String adnNetworkSlotId = serviceConfig.getADNNetworkSlotId();
        SDKLOG.log(TAG,"adnNetworkSlotId : "+adnNetworkSlotId);
        // All results arrive through this listener; the load is started once the ad object is
        // built.
        fullScreenVideoAd= new FullScreenVideoAd(context, adnNetworkSlotId, new FullScreenVideoAd.FullScreenVideoAdListener() {

            @Override
            public void onAdShow() {
                SDKLOG.log(TAG,"onAdShow");
                callFullVideoAdShow();
            }

            @Override
            public void onAdClick() {
                SDKLOG.log(TAG,"onAdClick");
                callFullVideoAdClick();
            }

            @Override
            public void onAdClose(float playScale) {
                SDKLOG.log(TAG,"onAdClose");
                callFullVideoAdClosed();
            }

            @Override
            public void onAdFailed(String reason) {
                SDKLOG.log(TAG,"onAdFailed reason:"+reason);
                // This listener gives no error code, so the failure is sent with a fixed code of
                // -1 and the reason text.
                callLoadFail(new GMCustomAdError(-1,reason));
            }

            // Video download and play-completion events only write to the log; the framework is
            // not told about them.
            @Override
            public void onVideoDownloadSuccess() {
                SDKLOG.log(TAG,"onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                SDKLOG.log(TAG,"onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                SDKLOG.log(TAG,"playCompletion");
            }

            @Override
            public void onAdSkip(float playScale) {
                SDKLOG.log(TAG,"onAdSkip");
                callFullVideoSkippedVideo();
            }

            @Override
            public void onAdLoaded() {
                SDKLOG.log(TAG,"onAdLoaded");
                // An empty price level becomes "0"; a decimal level such as "12.5" is passed as it
                // reads.
                String eCPMLevel = fullScreenVideoAd.getECPMLevel();
                if (StringUtils.isNull(eCPMLevel)){
                    eCPMLevel="0";
                }
                // With client bidding, a level of "30" reports a price of 30.0, and an empty level
                // reports 0.0; with any other bidding type, success is reported without a price.
                if (isClientBidding()) {
                    callLoadSuccess(Double.valueOf(eCPMLevel));
                } else {
                    callLoadSuccess();
                }
            }
        });
        fullScreenVideoAd.load();
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing unless the ad exists and reports ready; the activity argument is not used
        // by this adapter.
        if (null != fullScreenVideoAd && fullScreenVideoAd.isReady()) {
            fullScreenVideoAd.show();
        }
    }

    /**
     * 是否client bidding类型的adapter
     *
     * @return true：client bidding类型
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        // The superclass handles the result first; the rest of this method logs it and passes it
        // on to the ad.
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        SDKLOG.log(TAG, String.format("是否成功:%b 价格:%f 失败原因:%d", win, winnerPrice, loseReason));
        if (null != extra) {
            // Each extra entry is logged as a key and value pair.
            Iterator<String> iter = extra.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object obj = extra.get(key);
                SDKLOG.log(TAG, String.format("key : %s, value : %s", key, obj.toString()));
            }
        }

        // A win sends winnerPrice as Double text, so 12 becomes "12.0"; a loss sends loseReason as
        // decimal text, so 2 becomes "2".
        if (win) {
            // 出价高于同平台竞价方的返回
            fullScreenVideoAd.biddingSuccess(Double.valueOf(winnerPrice).toString());
        } else {
            // 出价低于同平台竞价方的返回
            fullScreenVideoAd.biddingFail(String.valueOf(loseReason));
        }

    }


}
