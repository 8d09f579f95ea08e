/*
 * Stand-in for the Pangle ad SDK's AdSlot (com.bytedance.sdk.openadsdk): the request for one code
 * id (the network's slot id) and an ad count.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String adId;
    private int adCount = 1;

    public String getAdId() {
        return adId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setAdId(String adId) {
            slot.adId = adId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
