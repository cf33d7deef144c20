package com.hjq.permissions;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves: asks Android for the
 * runtime permissions that are not granted yet, through a headless fragment added to the activity, and reports
 * the answer to an {@link OnPermissionCallback}.
 */
public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        if (permission != null && !mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            permission(permission);
        }
        return this;
    }

    /**
     * Already all granted: onGranted(all, true) at once. Otherwise the system asks for the missing ones and the
     * callback hears about it when the user has answered. Without an activity to ask from, the missing ones
     * count as denied.
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = getDeniedPermissions(mContext, mPermissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        FragmentActivity activity = findActivity(mContext);
        if (activity == null) {
            List<String> granted = new ArrayList<>(mPermissions);
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
            callback.onDenied(denied, false);
            return;
        }
        PermissionFragment.request(activity, new ArrayList<>(mPermissions), callback);
    }

    public static boolean isGrantedPermissions(Context context, String... permissions) {
        return isGrantedPermissions(context, Arrays.asList(permissions));
    }

    public static boolean isGrantedPermissions(Context context, List<String> permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    /**
     * Opens this app's page in the system settings, where the user can grant the permissions.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
