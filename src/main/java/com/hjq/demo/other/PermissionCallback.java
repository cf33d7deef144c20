/*
 * Handles denied runtime permission requests. If the user chose "don't ask again", onDenied shows
 * a dialog that cannot be cancelled on the current top activity; otherwise it shows a toast. The
 * dialog message comes from getPermissionHint, which maps each denied permission to a localized
 * group label, drops duplicates and joins the labels. Confirming the dialog opens XXPermissions'
 * settings page for the same permission list.
 */
package com.hjq.demo.other;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hjq.demo.R;
import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.ui.dialog.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *    desc   : 权限请求封装
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    /**
     * When doNotAskAgain is true the system prompt will not appear again, so the dialog sends the
     * user to settings. Otherwise a toast is enough, because the request can simply be repeated.
     */
    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            showPermissionDialog(permissions);
        } else {
            // The background-location toast is used only when that permission is the sole entry;
            // with any other permission alongside it, the general failure toast is shown.
            if (permissions.size() == 1 &&
                    "android.permission.ACCESS_BACKGROUND_LOCATION".equals(permissions.get(0))) {
                ToastUtils.show(R.string.common_permission_fail_4);
            } else {
                ToastUtils.show(R.string.common_permission_fail_1);
            }
        }
    }

    protected void showPermissionDialog(List<String> permissions) {
        // The callback has no context of its own, so the dialog is attached to whatever activity
        // ActivityManager reports on top.
        Activity topActivity = ActivityManager.getInstance().getTopActivity();
        // A dialog cannot be attached to a missing, finishing or destroyed activity, so nothing is
        // shown in those cases and the denial passes silently.
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            return;
        }
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog.
        // The confirm listener passes the same permission list to the settings page.
        new MessageDialog.Builder(topActivity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(getPermissionHint(topActivity, permissions))
                .setConfirm(R.string.common_permission_goto)
                .setCancel(null)
                .setCancelable(false)
                .setListener(dialog -> XXPermissions.startPermissionActivity(topActivity, permissions))
                .show();
    }

    /**
     * A null or empty list, or a list where no permission is recognised, returns the generic
     * fail_2 text. Otherwise each label appears once, in first-seen order, inside the fail_3
     * format.
     */
    protected String getPermissionHint(Context context, List<String> permissions) {
        if (permissions != null && !permissions.isEmpty()) {
            List<String> hints = new ArrayList<>();

            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                String hint;
                switch (permission) {
                    case "android.permission.WRITE_SETTINGS":
                        hint = context.getString(R.string.common_permission_setting);
                        break;
                    case "android.permission.READ_SMS":
                    case "android.permission.RECEIVE_WAP_PUSH":
                    case "android.permission.RECEIVE_MMS":
                    case "android.permission.RECEIVE_SMS":
                    case "android.permission.SEND_SMS":
                        hint = context.getString(R.string.common_permission_sms);
                        break;
                    case "android.permission.READ_CALENDAR":
                    case "android.permission.WRITE_CALENDAR":
                        hint = context.getString(R.string.common_permission_calendar);
                        break;
                    case "android.permission.READ_CALL_LOG":
                    case "android.permission.WRITE_CALL_LOG":
                    case "android.permission.PROCESS_OUTGOING_CALLS":
                        // On API 29 (Android 10) and above, call-log permissions get their own
                        // label. Below that they share the phone label, so they merge with phone
                        // permissions when duplicates are dropped.
                        if (Build.VERSION.SDK_INT >= 29) {
                            hint = context.getString(R.string.common_permission_call_log);
                        } else {
                            hint = context.getString(R.string.common_permission_phone);
                        }
                        break;
                    case "android.permission.ACCESS_FINE_LOCATION":
                    case "android.permission.ACCESS_COARSE_LOCATION":
                    case "android.permission.ACCESS_BACKGROUND_LOCATION":
                        // The check looks at the whole list, not the current entry, so every
                        // location entry in one list gets the same label. For example, [FINE,
                        // BACKGROUND] gives the location label once, while [BACKGROUND] alone
                        // gives the background-location label.
                        if (!permissions.contains("android.permission.ACCESS_FINE_LOCATION")
                                && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                            hint = context.getString(R.string.common_permission_location_background);
                        } else {
                            hint = context.getString(R.string.common_permission_location);
                        }
                        break;
                    case "android.permission.MANAGE_EXTERNAL_STORAGE":
                    case "android.permission.READ_EXTERNAL_STORAGE":
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        hint = context.getString(R.string.common_permission_storage);
                        break;
                    case "android.permission.ANSWER_PHONE_CALLS":
                    case "android.permission.READ_PHONE_NUMBERS":
                    case "android.permission.READ_PHONE_STATE":
                    case "android.permission.CALL_PHONE":
                    case "android.permission.USE_SIP":
                    case "com.android.voicemail.permission.ADD_VOICEMAIL":
                        hint = context.getString(R.string.common_permission_phone);
                        break;
                    case "android.permission.NOTIFICATION_SERVICE":
                        hint = context.getString(R.string.common_permission_notification);
                        break;
                    case "android.permission.SYSTEM_ALERT_WINDOW":
                        hint = context.getString(R.string.common_permission_window);
                        break;
                    case "android.permission.BODY_SENSORS":
                        hint = context.getString(R.string.common_permission_sensors);
                        break;
                    case "android.permission.WRITE_CONTACTS":
                    case "android.permission.GET_ACCOUNTS":
                    case "android.permission.READ_CONTACTS":
                        hint = context.getString(R.string.common_permission_contacts);
                        break;
                    case "android.permission.CAMERA":
                        hint = context.getString(R.string.common_permission_camera);
                        break;
                    case "android.permission.REQUEST_INSTALL_PACKAGES":
                        hint = context.getString(R.string.common_permission_install);
                        break;
                    case "android.permission.ACTIVITY_RECOGNITION":
                        hint = context.getString(R.string.common_permission_activity_recognition);
                        break;
                    case "android.permission.RECORD_AUDIO":
                        hint = context.getString(R.string.common_permission_microphone);
                        break;
                    // Unrecognised permissions yield null and add nothing to the message.
                    default:
                        hint = null;
                        break;
                }
                // 同一类权限只提示一次
                if (hint != null && !hints.contains(hint)) {
                    hints.add(hint);
                }
            }

            // Reached when every permission fell to the default case.
            if (hints.isEmpty()) {
                return context.getString(R.string.common_permission_fail_2);
            }

            StringBuilder hintTextBuilder = new StringBuilder();
            for (String hint : hints) {
                // The separator goes only between labels. For example, camera then storage become
                // "camera、storage".
                if (hintTextBuilder.length() == 0) {
                    hintTextBuilder.append(hint);
                } else {
                    hintTextBuilder.append("、").append(hint);
                }
            }
            // The joined labels, plus a trailing space, fill fail_3's single format argument.
            return context.getString(R.string.common_permission_fail_3, hintTextBuilder.append(" ").toString());
        } else {
            return context.getString(R.string.common_permission_fail_2);
        }
    }
}
