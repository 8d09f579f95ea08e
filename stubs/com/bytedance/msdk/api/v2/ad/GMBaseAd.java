// Stand-in for the mediation core behind GroMore's ad classes (GMSplashAd, GMRewardAd,
// GMInterstitialFullAd, GMUnifiedNativeAd). A load takes the custom adapter that the mediation
// config (GMMediationAdSdk) names for the ad unit, initializes its network once through the
// unit's adapter configuration, has the adapter load, and relays what the adapter reports to the
// app's callbacks on the main thread. No adapter named for the unit: no fill.
package com.bytedance.msdk.api.v2.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public abstract class GMBaseAd {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_NO_FILL = 2;
    public static final int ERROR_ADAPTER = 3;

    protected final Context context;
    protected final String adUnitId;
    protected GMCustomBaseAdapter adapter;
    private GMAdSlotBase adSlot;
    private Map<String, String> unit = new HashMap<>();
    private GMAdEcpmInfo ecpmInfo;
    private boolean finished;
    private boolean loaded;
    private boolean shown;

    protected GMBaseAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** Has the adapter load this ad's format; false when the adapter serves another format. */
    protected interface Loader {
        boolean load(GMCustomBaseAdapter adapter, GMCustomServiceConfig serviceConfig);
    }

    protected void loadAdapter(GMAdSlotBase slot, Loader loader) {
        adSlot = slot;
        if (!GMMediationAdSdk.configLoadSuccess()) {
            failed(ERROR_NOT_INITIALIZED, "mediation not initialized");
            return;
        }
        unit = GMMediationAdSdk.getUnitConfig(adUnitId);
        String adapterClass = unit.get("adapter");
        if (adapterClass == null) {
            failed(ERROR_NO_FILL, "no fill: no adapter for ad unit " + adUnitId);
            return;
        }
        GMCustomAdapterConfiguration network = null;
        try {
            adapter = (GMCustomBaseAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
            if (unit.get("configuration") != null) {
                network = GMMediationAdSdk.getNetwork(unit.get("configuration"));
            }
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            failed(ERROR_ADAPTER, "adapter of ad unit " + adUnitId + " not made: " + e);
            return;
        }
        adapter.attach(this);
        GMCustomServiceConfig serviceConfig = new GMCustomServiceConfig(unit.get("slot_id"));
        Runnable load = () -> post(() -> {
            try {
                if (!loader.load(adapter, serviceConfig)) {
                    failed(ERROR_ADAPTER, adapterClass + " does not serve this ad format");
                }
            } catch (RuntimeException e) {
                failed(ERROR_ADAPTER, adapterClass + " failed to load: " + e);
            }
        });
        if (network == null) {
            load.run();
        } else {
            network.start(context.getApplicationContext(), new GMCustomInitConfig(unit.get("app_id")),
                    new HashMap<String, Object>(unit), load, this::failed);
        }
    }

    public GMAdSlotBase getAdSlot() {
        return adSlot;
    }

    public int getBiddingType() {
        String type = unit.get("bidding_type");
        return type == null ? 0 : Integer.parseInt(type);
    }

    /** Ecpm info of an ad of this unit: the config's price, else the price the adapter reported. */
    public GMAdEcpmInfo ecpmInfo(double reported) {
        String price = unit.get("price");
        if (price == null && reported > 0) {
            price = BigDecimal.valueOf(reported).stripTrailingZeros().toPlainString();
        }
        return new GMAdEcpmInfo(unit.get("network"), unit.get("slot_id"), price, getBiddingType());
    }

    /** The adapter loaded; a client-bidding adapter, the only bidder, is told it won at the price. */
    public void loaded(double price, Object result) {
        if (!finish()) {
            return;
        }
        ecpmInfo = ecpmInfo(price);
        loaded = true;
        if (getBiddingType() == 1) {
            String won = ecpmInfo.getPreEcpm();
            post(() -> adapter.receiveBidResult(true, won == null ? 0 : Double.parseDouble(won), 0, new HashMap<>()));
        }
        post(() -> onLoaded(result));
    }

    public void failed(int code, String message) {
        if (finish()) {
            post(() -> onLoadFail(new AdError(code, message)));
        }
    }

    /** An event the adapter reported after its load ("show", "click", "close", ...). */
    public void relay(String event, Object arg) {
        if ("show".equals(event)) {
            shown = true;
        }
        post(() -> onEvent(event, arg));
    }

    /** Ends the load once: false when it already succeeded, failed or timed out. */
    protected synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    protected abstract void onLoaded(Object result);

    protected abstract void onLoadFail(AdError error);

    protected abstract void onEvent(String event, Object arg);

    public GMAdEcpmInfo getBestEcpm() {
        return loaded ? ecpmInfo : null;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return shown ? ecpmInfo : null;
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
