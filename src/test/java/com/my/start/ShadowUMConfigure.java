package com.my.start;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's OAID, as a phone's OAID service would hand it to Umeng: this machine has none, so
 * Umeng answers null and registration would poll 20 s for it. A run sets the id; null is none.
 */
@Implements(UMConfigure.class)
public class ShadowUMConfigure {

    public static String oaid = "oaid-0f1e2d3c4b5a6978";

    @Implementation
    protected static void getOaid(Context context, OnGetOaidListener listener) {
        // Answers at once on the caller's thread, so registration does not wait out its 20 s poll.
        listener.onGetOaid(oaid);
    }
}
