/*
 * Stand-in for the Kuaishou native ad (com.kwad.sdk.api.KsNativeAd): a loaded ad with its slot and
 * price.
 */
package com.kwad.sdk.api;

public class KsNativeAd extends KsAd {

    KsNativeAd(long posId, int ecpm) {
        super(posId, ecpm);
    }
}
