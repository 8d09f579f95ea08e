/*
 * Stand-in for the Kuaishou ad SDK's inner ad (com.kwad.sdk.api.KsInnerAd), an ad shown inside a
 * reward video. The stand-in shows none, so its listener is never called.
 */
package com.kwad.sdk.api;

public interface KsInnerAd {

    interface KsInnerAdInteractionListener {
        void onAdClicked(KsInnerAd ksInnerAd);

        void onAdShow(KsInnerAd ksInnerAd);
    }
}
