// Stand-in for GroMore mediation's GMCustomRewardAdapter: a network's reward video, loaded and
// shown by the mediation; its call... reports reach the app's GMRewardedAdListener.
package com.bytedance.msdk.api.v2.ad.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public abstract class GMCustomRewardAdapter extends GMCustomBaseAdapter {
    public abstract void load(Context context, GMAdSlotRewardVideo adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public void callRewardedAdShow() {
        relay("show", null);
    }

    public void callRewardClick() {
        relay("click", null);
    }

    public void callRewardVerify(RewardItem rewardItem) {
        relay("reward", rewardItem);
    }

    public void callRewardVideoComplete() {
        relay("complete", null);
    }

    public void callRewardVideoError() {
        relay("error", null);
    }

    public void callRewardSkippedVideo() {
        relay("skip", null);
    }

    public void callRewardedAdClosed() {
        relay("close", null);
    }
}
