/*
 * Lazy singleton of device queries: identifiers and build fields, the carrier name, and heuristics
 * for emulators and Xposed. Each reads system state when called, through the context held by
 * CommonData. The identifier and carrier getters catch every exception: getAndroidId returns null
 * on failure and the others return an empty string, so callers must handle both forms. Brand,
 * model and the emulator check read Build fields directly.
 */
package com.my.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.my.common.data.CommonData;

import java.io.File;

public class SystemUtils {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SystemUtils instance;

    public static SystemUtils getInstance() {
        if (instance == null) {
            synchronized (SystemUtils.class) {
                if (instance == null) {
                    instance = new SystemUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Resolved on each call, so a context set in CommonData after this singleton was created is
     * still the one used.
     */
    private Context context() {
        return CommonData.getInstance().getContext();
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        try {
            // Unlike the other getters, a failure here yields null, not an empty string.
            return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 无权限或系统不允许时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws a SecurityException, which the catch
            // maps to an empty string.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public String getMac() {
        try {
            // Going through the application context keeps the WifiManager from being tied to an
            // activity.
            WifiManager manager = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // A missing connection info and a null address both give an empty string; recent
            // Android versions return a fixed placeholder address here rather than the hardware
            // one.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getOperatorName() {
        try {
            TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 依据构建信息判断是否模拟器
     */
    public boolean isEmulator() {
        // A single match is enough: a generic or vbox fingerprint, a test-keys build, SDK or
        // Genymotion model and maker strings, a generic brand together with a generic device, the
        // google_sdk product, or the qemu pipe device file. A custom ROM signed with test-keys
        // also matches, so a real phone can report true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || new File("/dev/qemu_pipe").exists();
    }

    /**
     * 抛出异常并检查调用栈中是否有 Xposed 的类
     */
    public boolean isXposedExistByThrow() {
        try {
            // The throw exists only to capture the current call chain as a stack trace; it is
            // caught right away and never leaves the method.
            throw new Exception("check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                // A substring match on the class name, so a frame from any class whose name
                // contains this text counts.
                if (element.getClassName().contains("de.robv.android.xposed.XposedBridge")) {
                    return true;
                }
            }
            return false;
        }
    }
}
