/*
 * Checks the CommonData singleton against Robolectric's application, covering persistence across a
 * fresh setContext, counters, number parsing, the permission digit string and the report fields
 * inside getMobinfo. Because the instance is shared, values can carry over between tests; the
 * online-seconds test therefore measures from a baseline.
 */
package com.my.common.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDataTest {

    private CommonData data;

    @Before
    public void setUp() {
        data = CommonData.getInstance();
        data.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedValuesSurviveANewStore() {
        data.setDeviceId("dev-1");
        data.setChannelId("vivo");
        String udid = data.getUdid();
        int randomId = data.getRandomId();
        // Setting the context again makes the values below come back from storage rather than from
        // fields set above.
        data.setContext(RuntimeEnvironment.getApplication());
        assertEquals("vivo", data.getChannelId());
        assertEquals("dev-1", data.getDeviceId());
        assertEquals(udid, data.getUdid());
        assertEquals(randomId, data.getRandomId());
        // The random id stays within 0 to 999 and is unchanged after the reload.
        assertTrue(randomId >= 0 && randomId < 1000);
    }

    @Test
    public void adCompleteNeverReportedBelowZero() {
        data.setAdCompleteTimes(0);
        // With the count already at 0, a false result must leave it at 0 and not go down to -1.
        data.setAdComplete(false);
        assertEquals(0, data.getAdComplete());
        data.setAdComplete(true);
        assertEquals(1, data.getAdComplete());
    }

    @Test
    public void levelAndAmountDefaultThenParse() {
        assertEquals(1, data.getLevel());
        assertEquals(1d, data.getAmount(), 0);
        data.setLevel("12");
        data.setAmount("0.35");
        assertEquals(12, data.getLevel());
        assertEquals(0.35d, data.getAmount(), 0);
    }

    @Test
    public void permissionDigitsFollowTheNeededOrder() {
        assertEquals("000", data.getPermissionState());
        // Writes directly to the store's preferences file under the third needed permission. This
        // makes the third digit 1, giving "001".
        RuntimeEnvironment.getApplication().getSharedPreferences("my_sdk_common_data_s", 0).edit()
                .putInt(CommonData.PERMISSIONS_NEED[2], 1).commit();
        assertEquals("001", data.getPermissionState());
        // A null list changes nothing, while a list naming the permission resets its digit to 0.
        data.onPermissionDenied(null);
        assertEquals("001", data.getPermissionState());
        data.onPermissionDenied(Arrays.asList(CommonData.PERMISSIONS_NEED[2]));
        assertEquals("000", data.getPermissionState());
    }

    @Test
    public void onlineSecondsCountPerDay() {
        // The counter may already hold time from earlier tests, so the check is relative to this
        // baseline.
        int before = data.getOnLineSeconds();
        for (int i = 0; i < 120; i++) {
            data.refreshOnLineTime();
        }
        assertEquals(before + 120, data.getOnLineSeconds());
        // Minutes use integer division; for example, a baseline of 10 gives 130 s and 2 minutes.
        assertEquals((before + 120) / 60, data.getOnLineMinutes());
    }

    @Test
    public void protectorReportAndMobinfo() throws Exception {
        String report = data.getProtectorReport();
        // Four 0/1 flags that stay the same across calls.
        assertTrue(report, report.matches("[01]:[01]:[01]:[01]"));
        assertEquals(report, data.getProtectorReport());
        data.setUserId("u-9");
        JSONObject info = new JSONObject(data.getMobinfo());
        // Mobinfo's report field is the protector report with ":-1:-1" appended.
        assertEquals(report + ":-1:-1", info.getString("report"));
        assertEquals("u-9", info.getString("phoneid"));
        assertEquals("com.my.sdk", info.getString("package_name"));
        assertEquals(data.getPermissionState(), info.getString("permission"));
        assertEquals(data.getUdid(), info.getString("udid"));
        assertArrayEquals(new String[]{"android", "2"}, new String[]{info.getString("os"), info.getString("sdk_version")});
    }
}
