package com.hjq.permissions;

/**
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: the names of the
 * runtime permissions the app asks for.
 */
public final class Permission {

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String CAMERA = "android.permission.CAMERA";

    private Permission() {}
}
