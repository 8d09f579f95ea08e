package com.my.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDataTest {

    private CommonData data;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        data = CommonData.getInstance();
        data.setContext(context);
    }

    @Test
    public void storedValuesSurviveANewStore() {
        data.setDeviceId("dev-1");
        data.setChannelId("vivo");
        data.setContext(RuntimeEnvironment.getApplication());
        assertEquals("vivo", data.getChannelId());
        assertEquals("dev-1", data.getDeviceId());
    }

    @Test
    public void adCompleteNeverReportedBelowZero() {
        data.setAdCompleteTimes(0);
        data.setAdComplete(false);
        assertEquals(0, data.getAdComplete());
        data.setAdComplete(true);
        assertEquals(1, data.getAdComplete());
        assertNotEquals(null, data.getUdid());
    }
}
