/*
 * Stand-in for what the Baidu ad SDK's ad objects share: the slot they are requested for, whether
 * the loaded ad is still unshown, its eCPM level and the bidding result reported back.
 */
package com.baidu.mobads.sdk.api;

abstract class BdAd {

    final String slotId;
    private boolean ready;

    BdAd(String slotId) {
        this.slotId = slotId;
    }

    /** Answers on the main looper: the fill, or the no-fill answer when there is none. */
    void request(Runnable filled, Runnable noFill) {
        BDAdConfig.post(() -> {
            ready = BDAdConfig.fills();
            (ready ? filled : noFill).run();
        });
    }

    /** Plays a shown ad's run on the main looper; an ad shows once. */
    void play(Runnable run) {
        if (ready) {
            ready = false;
            BDAdConfig.post(run);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public String getECPMLevel() {
        return BDAdConfig.ecpmLevel(slotId);
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }
}
