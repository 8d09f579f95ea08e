/*
 * Checks under Robolectric that an ErrorInfo entry's exception prints as a JSON object carrying
 * its message and numeric code, and that a null message reads back as an empty string.
 */
package com.my.common.exception;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAppExceptionTest {

    @Test
    public void toStringIsJsonOfMessageAndCode() throws Exception {
        // toString must produce parseable JSON; JSONObject throws on anything else, which fails
        // the test.
        JSONObject json = new JSONObject(ErrorInfo.NOT_INSTALL_WECHAT.getException().toString());
        assertEquals("未安装微信", json.getString("message"));
        assertEquals(20006, json.getInt("code"));
        assertEquals("", new MyAppException(null, 1).getMessage());
    }
}
