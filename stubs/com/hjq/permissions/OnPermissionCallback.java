package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the XXPermissions library (com.hjq.permissions): the result of {@link XXPermissions#request}.
 */
public interface OnPermissionCallback {

    /**
     * Some or all of the permissions were granted; all is true when every requested one was.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Some permissions were refused; doNotAskAgain is true when at least one of them was refused for good,
     * so only the settings page can grant it now.
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {}
}
