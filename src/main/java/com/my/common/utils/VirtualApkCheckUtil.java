/*
 * Detects a second running copy of the same package by binding a local server socket named after
 * the package name; a failed bind means another process already holds that name. The singleton
 * keeps the socket open for the life of the process, so later calls in this process return false
 * without binding again.
 */
package com.my.common.utils;

import android.net.LocalServerSocket;

import com.my.common.data.CommonData;

import java.io.IOException;

public class VirtualApkCheckUtil {

    private static volatile VirtualApkCheckUtil instance;
    private LocalServerSocket localServerSocket;

    public static VirtualApkCheckUtil getSingleInstance() {
        if (instance == null) {
            synchronized (VirtualApkCheckUtil.class) {
                if (instance == null) {
                    instance = new VirtualApkCheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 以包名建本地 socket：已被同包名的另一进程占用，说明运行在多开/虚拟环境中
     */
    public boolean checkByCreateLocalServerSocket() {
        if (localServerSocket != null) {
            return false;
        }
        try {
            // The field is assigned only when the bind succeeds; the socket it holds is what keeps
            // the name taken from other copies.
            localServerSocket = new LocalServerSocket(CommonData.getInstance().getContext().getPackageName());
            return false;
        } catch (IOException e) {
            // Every IOException from the bind is reported as detection.
            return true;
        }
    }
}
