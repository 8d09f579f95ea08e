// Stand-in for GroMore mediation's custom adapter base: what every format's adapter reports to the
// mediation (load result, price, bidding type, bid result), relayed to the ad it loads for.
package com.bytedance.msdk.api.v2.ad.custom;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;

import java.util.Map;

public abstract class GMCustomBaseAdapter {
    private GMBaseAd owner;

    /** Used by the stand-in's mediation: the ad this adapter loads for. */
    public void attach(GMBaseAd owner) {
        this.owner = owner;
    }

    protected GMBaseAd getOwner() {
        return owner;
    }

    /** The unit's bidding type from the mediation config: 1 is client bidding. */
    public int getBiddingType() {
        return owner.getBiddingType();
    }

    public void callLoadSuccess() {
        owner.loaded(0, null);
    }

    /** A client-bidding adapter reports its price; the mediation config's price, when set, wins. */
    public void callLoadSuccess(double price) {
        owner.loaded(price, null);
    }

    public void callLoadFail(GMCustomAdError error) {
        owner.failed(error.getCode(), error.getMessage());
    }

    public void callAdVideoCache() {
        owner.relay("cached", null);
    }

    /** Told by the mediation after a client-bidding load whether the adapter's ad won. */
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    protected void relay(String event, Object arg) {
        owner.relay(event, arg);
    }
}
