/*
 * Stand-in for the permission callback of the com.hjq permissions library (not served here):
 * the two results a permission request hands back.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
