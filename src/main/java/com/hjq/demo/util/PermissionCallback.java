package com.hjq.demo.util;

/**
 * 权限申请结果回调（见 {@link PermissionsHelper}）
 */
public interface PermissionCallback {

    /** 已授予 */
    void onPermissionGranted();

    /** 被拒绝，下次还可以再申请 */
    void onPermissionDenied();

    /** 被永久拒绝（不再询问），只能去系统设置里打开 */
    void onPermissionPermanentlyDenied();
}
