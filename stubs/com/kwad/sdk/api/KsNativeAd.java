/*
 * Stand-in for the Kuaishou native ad (com.kwad.sdk.api.KsNativeAd): a loaded ad with its slot,
 * price and text, which the app draws itself. It shows once the container registered for it is on
 * screen; a click on one of the registered views is reported.
 */
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class KsNativeAd extends KsAd {

    private boolean shown;

    KsNativeAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public String getAdDescription() {
        return "Ad " + posId;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (!shown) {
                    shown = true;
                    listener.onAdShow(KsNativeAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, KsNativeAd.this));
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
