// Stand-in for GroMore mediation's GMAdSlotFullVideo: the slot a FullVideo custom adapter gets, made by the
// mediation from the app's interstitial-full slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotFullVideo extends GMAdSlotBase {
    public GMAdSlotFullVideo(GMAdSlotBase from) {
        super(from);
    }
}
