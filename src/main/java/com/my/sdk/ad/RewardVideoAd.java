package com.my.sdk.ad;

import android.content.Context;

import com.my.sdk.ad.listener.RewardVideoAdListener;

import java.util.Map;

/**
 * A reward video loaded by GroMoreSdk.loadReward or kept by the reward cache.
 */
public interface RewardVideoAd {
    /**
     * The ecpm of the loaded or shown ad, "0" when none is known.
     */
    String getEcpm();

    /**
     * JSON with ad_type, ad_unit_id, custom_ad_id, reward_type, ecpm and the network fields.
     */
    String getAdInfo();

    void setRewardType(int rewardType);

    void setExtendedParameter(Map<String, Object> extendedParameter);

    void setListener(RewardVideoAdListener listener);

    boolean isReady();

    void show(Context context);

    /**
     * A query on the ad itself, separate from the onReward event of RewardVideoAdListener.
     */
    boolean isReward();
}
