/*
 * Stand-in for the Baidu ad SDK's express native ad, as loaded for one slot. Its express view is a
 * placeholder of the asked size; render reports it rendered, and it reports exposed once the view is
 * attached to a window and clicked when tapped.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ExpressResponse extends BdAd {

    private final TextView view;
    private final RequestParameters parameters;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context, String slotId, RequestParameters parameters) {
        super(slotId);
        this.parameters = parameters;
        view = new TextView(context);
        view.setText("Baidu native ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x29, 0x32, 0xE1));
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                play(() -> listener.onAdExposed());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        BDAdConfig.post(() -> listener.onAdRenderSuccess(view, parameters.width, parameters.height));
    }

    public View getExpressAdView() {
        return view;
    }

    public interface ExpressInteractionListener {
        void onAdRenderSuccess(View view, float width, float height);

        void onAdExposed();

        void onAdClick();
    }
}
