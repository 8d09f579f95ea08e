// Stand-in for GroMore mediation's ad slot base: the request settings an ad load hands to the
// custom adapter, set through each slot's Builder.
package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotBaiduOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdmobNativeAdOptions;

import java.util.HashMap;
import java.util.Map;

public class GMAdSlotBase {
    int width;
    int height;
    int timeOut;
    boolean bidNotify;
    boolean splashShakeButton;
    String rewardName;
    int rewardAmount;
    Map<String, String> customData = new HashMap<>();
    String userID;
    int orientation;
    boolean muted;
    float volume;
    boolean useSurfaceView;
    Map<String, Object> extraObject = new HashMap<>();
    GMAdSlotGDTOption gdtOption = new GMAdSlotGDTOption.Builder().build();
    GMAdSlotBaiduOption baiduOption = new GMAdSlotBaiduOption.Builder().build();
    GMAdmobNativeAdOptions admobNativeAdOptions;
    int adStyleType;
    int adCount = 1;

    GMAdSlotBase() {
    }

    /** The slot for a format-specific adapter, made by the mediation from the app's slot. */
    GMAdSlotBase(GMAdSlotBase from) {
        width = from.width;
        height = from.height;
        rewardName = from.rewardName;
        rewardAmount = from.rewardAmount;
        customData = from.customData;
        userID = from.userID;
        orientation = from.orientation;
        volume = from.volume;
        gdtOption = from.gdtOption;
        baiduOption = from.baiduOption;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /** 1: express (template) ads, rendered by the network; 2: self-render. */
    public int getAdStyleType() {
        return adStyleType;
    }

    public GMAdSlotGDTOption getGMAdSlotGDTOption() {
        return gdtOption;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        final S slot;

        Builder(S slot) {
            this.slot = slot;
        }

        public B setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return (B) this;
        }

        public B setTimeOut(int timeOut) {
            slot.timeOut = timeOut;
            return (B) this;
        }

        public B setBidNotify(boolean bidNotify) {
            slot.bidNotify = bidNotify;
            return (B) this;
        }

        public B setSplashShakeButton(boolean splashShakeButton) {
            slot.splashShakeButton = splashShakeButton;
            return (B) this;
        }

        public B setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return (B) this;
        }

        public B setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return (B) this;
        }

        public B setCustomData(Map<String, String> customData) {
            slot.customData = customData;
            return (B) this;
        }

        public B setUserID(String userID) {
            slot.userID = userID;
            return (B) this;
        }

        public B setOrientation(int orientation) {
            slot.orientation = orientation;
            return (B) this;
        }

        public B setMuted(boolean muted) {
            slot.muted = muted;
            return (B) this;
        }

        public B setVolume(float volume) {
            slot.volume = volume;
            return (B) this;
        }

        public B setUseSurfaceView(boolean useSurfaceView) {
            slot.useSurfaceView = useSurfaceView;
            return (B) this;
        }

        public B setExtraObject(String key, Object value) {
            slot.extraObject.put(key, value);
            return (B) this;
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption gdtOption) {
            slot.gdtOption = gdtOption;
            return (B) this;
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption baiduOption) {
            slot.baiduOption = baiduOption;
            return (B) this;
        }

        public B setAdmobNativeAdOptions(GMAdmobNativeAdOptions options) {
            slot.admobNativeAdOptions = options;
            return (B) this;
        }

        public B setAdStyleType(int adStyleType) {
            slot.adStyleType = adStyleType;
            return (B) this;
        }

        public B setAdCount(int adCount) {
            slot.adCount = adCount;
            return (B) this;
        }

        public S build() {
            return slot;
        }
    }
}
