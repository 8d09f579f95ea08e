// Stand-in for GroMore mediation's GMMediationAdSdk. initialize reads the mediation config: a
// properties file named by the system property "gromore.config", else the classpath resource
// gromore_mediation.properties. Each line is "<ad unit id>.<key>=<value>", keys: adapter (custom
// adapter class), configuration (its GMCustomAdapterConfiguration class), network (platform
// name), app_id, slot_id (network app and slot ids), bidding_type (1: client bidding), price.
// registerConfigCallback: the callback hears configLoad on the main thread once the config is loaded.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GMMediationAdSdk {
    public static final String CONFIG_PROPERTY = "gromore.config";
    private static final String CONFIG_RESOURCE = "gromore_mediation.properties";
    private static final String TAG = "GMMediationAdSdk";

    private static volatile Properties config;
    private static final Map<String, GMCustomAdapterConfiguration> networks = new HashMap<>();
    private static final List<GMSettingConfigCallback> configCallbacks = new ArrayList<>();

    public static void initialize(Context context, String appId) {
        Properties properties = new Properties();
        String file = System.getProperty(CONFIG_PROPERTY);
        try (InputStream in = file != null ? new FileInputStream(file)
                : GMMediationAdSdk.class.getClassLoader().getResourceAsStream(CONFIG_RESOURCE)) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.e(TAG, "mediation config not read: " + e);
        }
        Log.i(TAG, "initialize app " + appId + " with " + (file != null ? file : CONFIG_RESOURCE));
        synchronized (configCallbacks) {
            config = properties;
            for (GMSettingConfigCallback callback : configCallbacks) {
                GMBaseAd.post(callback::configLoad);
            }
            configCallbacks.clear();
        }
    }

    /** The callback hears configLoad once the config is loaded: at once when it already is. */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (configCallbacks) {
            if (config != null) {
                GMBaseAd.post(callback::configLoad);
            } else {
                configCallbacks.add(callback);
            }
        }
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    /** The config entries of one ad unit, without the unit prefix; empty when it names none. */
    public static Map<String, String> getUnitConfig(String adUnitId) {
        Map<String, String> unit = new HashMap<>();
        String prefix = adUnitId + ".";
        for (String name : config.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                unit.put(name.substring(prefix.length()), config.getProperty(name).trim());
            }
        }
        return unit;
    }

    /** The config entries of the ad unit that serves a network slot id; empty when none does. */
    public static Map<String, String> getSlotConfig(String slotId) {
        for (String name : config.stringPropertyNames()) {
            if (name.endsWith(".slot_id") && config.getProperty(name).trim().equals(slotId)) {
                return getUnitConfig(name.substring(0, name.length() - ".slot_id".length()));
            }
        }
        return new HashMap<>();
    }

    /** One adapter configuration per class for the process, so each network is initialized once. */
    public static synchronized GMCustomAdapterConfiguration getNetwork(String className) throws ReflectiveOperationException {
        GMCustomAdapterConfiguration network = networks.get(className);
        if (network == null) {
            network = (GMCustomAdapterConfiguration) Class.forName(className).getDeclaredConstructor().newInstance();
            networks.put(className, network);
        }
        return network;
    }
}
