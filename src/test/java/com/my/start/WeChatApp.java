package com.my.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * The WeChat app's side of a login, for the start and the tests: installs a package com.tencent.mm
 * on the Robolectric device, and sends the app WeChat's answer to its auth request the way WeChat
 * does (the OpenSDK's MMessageActV2 to the app's .wxapi.WXEntryActivity).
 */
public class WeChatApp {

    public static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Only the package name is set; nothing else of WeChat is installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the app's WXEntryActivity with an auth answer: errCode (BaseResp.ErrCode) and code. */
    public static void answer(Application app, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle); // with its command type
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // This starts an activity, which AppRun takes as the next started intent and runs like any
        // other.
        MMessageActV2.send(app, args);
    }
}
