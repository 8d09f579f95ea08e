/*
 * Permission-request callback that resumes the splash flow by calling SplashActivity.go() whether
 * permissions are granted or denied. The denied path first runs the interface's default onDenied,
 * so startup continues either way.
 */
package com.my.app.ui.activity.splash;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

class GoPermissionCallback implements OnPermissionCallback {

    SplashActivity  activity;

    GoPermissionCallback(SplashActivity  activity){
        this.activity= activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        activity.go();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        OnPermissionCallback.super.onDenied(permissions, never);
        activity.go();
    }
}
