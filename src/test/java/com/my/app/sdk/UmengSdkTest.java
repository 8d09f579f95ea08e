/*
 * Checks the app's Umeng integration with both Umeng classes replaced by Robolectric shadows. One
 * shadow records analytics events as strings made of the id and the map as JSON; the other serves
 * remote-config values from a static map and captures the listener the app registers. A local
 * backend server supplies the API answers whose error codes get tracked. The shadows' static
 * fields outlive each test: setUp clears only the recorded events, and each test puts in the
 * config values and switches it relies on.
 */
package com.my.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.backend.BackendServer;
import com.my.common.data.CommonData;
import com.my.sdk.ad.AdType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Umeng's side of the app: remote switches applied when a fetched config activates, and events,
 * API answers among them (TrackIntercept in the backend client), handed on under the track switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UmengSdkTest.ShadowMobclickAgent.class, UmengSdkTest.ShadowUMRemoteConfig.class})
public class UmengSdkTest {

    /** Umeng's analytics, keeping the events the app sends. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static because the shadowed method is static; setUp clears it before each test.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEventObject(Context context, String eventId, Map<String, Object> map) {
            // Stored as the event id, a space, then the map as JSON; the test strips the "api_info
            // " prefix to parse the rest.
            events.add(eventId + " " + new JSONObject(map));
        }
    }

    /** Umeng's remote config, holding the values a fetch would bring. */
    @Implements(UMRemoteConfig.class)
    public static class ShadowUMRemoteConfig {
        static final Map<String, String> values = new HashMap<>();
        /**
         * The listener the app registered, kept so a test can call onActiveComplete itself, as if
         * a fetched config had activated.
         */
        static OnConfigStatusChangedListener listener;

        @Implementation
        protected void setOnNewConfigfecthed(OnConfigStatusChangedListener changedListener) {
            listener = changedListener;
        }

        @Implementation
        protected String getConfigValue(String key) {
            // Returns null for any key not put in values.
            return values.get(key);
        }
    }

    private final BackendServer backend = new BackendServer();
    private final CommonData data = CommonData.getInstance();

    @Before
    public void setUp() throws Exception {
        // Each test gets a server on a free port, and the app's API calls go to its base URL.
        System.setProperty("app_config.base_url", backend.start(0));
        ShadowMobclickAgent.events.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("app_config.base_url");
    }

    @Test
    public void remoteSwitchesApplyWhenTheConfigActivates() {
        data.setChannelId("vivo");
        // With the vivo channel set, the app first reads the key VIVO_1_0_0, which holds invalid
        // JSON here, so the switches below come from DEFAULT.
        ShadowUMRemoteConfig.values.put("VIVO_1_0_0", "not json");
        ShadowUMRemoteConfig.values.put("DEFAULT", "{\"enabled_ad\":false,\"enabled_review_video\":true,"
                + "\"enabled_ad_interstitial\":false,\"enabled_umeng_track\":false,\"use_reward_2_number\":3}");
        UmengSdk.getInstance().init(RuntimeEnvironment.getApplication());
        // Fires activation by hand; the switches are checked only after this call.
        ShadowUMRemoteConfig.listener.onActiveComplete();

        assertFalse(data.getEnabledAd());
        assertTrue(data.enabledReViewVideo());
        assertFalse(data.getEnabled(AdType.INTERSTITIAL));
        assertFalse(data.getEnabledUmengTrack());
        // getEnabledUseReward2 is true although the JSON has no key for it, and
        // use_reward_2_number 3 sits alongside.
        assertTrue(data.getEnabledUseReward2());
        assertEquals(3, data.getUseReward2Number());

        // With valid JSON in the channel key, its values are used instead of DEFAULT: tracking
        // turns on and the second reward unit turns off.
        ShadowUMRemoteConfig.values.put("VIVO_1_0_0", "{\"enabled_umeng_track\":true}");
        ShadowUMRemoteConfig.listener.onActiveComplete();
        assertTrue(data.getEnabledUmengTrack());
        assertFalse(data.getEnabledUseReward2());
    }

    @Test
    public void apiAnswersWithAnErrorCodeAreTrackedWhileTrackingIsOn() throws Exception {
        data.setEnabledUmengTrack(true);
        // With no user id the backend answers HTTP 200 carrying error code 19004 and its message,
        // and that answer is tracked as one event.
        data.setUserId(null);
        Api.getInstance().updateLevel(3);
        assertEquals(1, ShadowMobclickAgent.events.size());
        String event = ShadowMobclickAgent.events.get(0);
        assertTrue(event, event.startsWith("api_info "));
        JSONObject tracked = new JSONObject(event.substring("api_info ".length()));
        assertEquals("19004", tracked.getString("r_code"));
        assertEquals("用户不存在", tracked.getString("r_msg"));
        assertEquals(200, tracked.getInt("response_code"));

        // Registers a user and uses its phoneId, so the next update gets no error code and adds no
        // event.
        data.setUserId(new JSONObject(Api.getInstance().registered().getData()).getString("phoneId"));
        Api.getInstance().updateLevel(4);
        assertEquals(1, ShadowMobclickAgent.events.size());

        // The same failing request with tracking off still leaves only the one event.
        data.setEnabledUmengTrack(false);
        data.setUserId(null);
        Api.getInstance().updateLevel(5);
        assertEquals(1, ShadowMobclickAgent.events.size());
    }
}
