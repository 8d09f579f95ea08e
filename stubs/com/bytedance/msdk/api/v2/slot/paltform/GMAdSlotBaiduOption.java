// Stand-in for GroMore mediation's GMAdSlotBaiduOption: Baidu request options (the app sets none).
package com.bytedance.msdk.api.v2.slot.paltform;

public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
