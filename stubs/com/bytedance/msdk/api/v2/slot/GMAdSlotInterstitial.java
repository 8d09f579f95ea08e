// Stand-in for GroMore mediation's GMAdSlotInterstitial: the slot a Interstitial custom adapter gets, made by the
// mediation from the app's interstitial-full slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial extends GMAdSlotBase {
    public GMAdSlotInterstitial(GMAdSlotBase from) {
        super(from);
    }
}
