package com.my.app.sdk;

import com.my.common.data.CommonData;

import java.util.Map;

/**
 * 事件跟踪: hands each event on to Umeng while CommonData's Umeng-track switch is on.
 */
public class EventTrackSdk {

    private static volatile EventTrackSdk instance;

    /**
     * The lock is taken only while instance is still null; volatile makes the built object visible
     * to threads that skip it.
     */
    public static EventTrackSdk getInstance() {
        if (instance == null) {
            synchronized (EventTrackSdk.class) {
                if (instance == null) {
                    instance = new EventTrackSdk();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        // Read on every call, so a change to the switch applies from the next event.
        return CommonData.getInstance().getEnabledUmengTrack();
    }

    /**
     * The map needs a "category", which Umeng takes as the event id.
     */
    public void track(Map<String, Object> trackData) {
        // While the switch is off, events are dropped, not queued.
        if (isEnabled()) {
            UmengSdk.getInstance().onEvent(trackData);
        }
    }
}
