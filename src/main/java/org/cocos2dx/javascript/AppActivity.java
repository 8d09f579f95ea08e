package org.cocos2dx.javascript;

import android.os.Bundle;

import com.my.common.data.CommonData;
import com.my.common.utils.SDKLOG;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the Cocos engine runs the game's JS, which calls CC2Adapter.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";

    private static AppActivity instance;

    /**
     * Null until the first onCreate.
     */
    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first. Then this activity becomes the one getInstance and CommonData hand
        // out.
        super.onCreate(savedInstanceState);
        instance = this;
        CommonData.getInstance().setCocos2dxActivity(this);
        CommonData.getInstance().setCurrentActivity(this);
    }

    /**
     * Called after each ad closes: logs the count of ads shown that CommonData keeps.
     */
    public void checkAppMark() {
        // Only logs the count. It changes nothing.
        SDKLOG.log(TAG, "checkAppMark: ads shown " + CommonData.getInstance().getAppMarkAd());
    }
}
