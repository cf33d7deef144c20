package com.hjq.demo.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.hjq.demo.AppTestCase;
import com.hjq.demo.ui.activity.ImageSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the tests of the screens from other versions share: each screen is opened by its intent, as the manifest
 * declares it, and driven as a user does.
 */
abstract class LegacyTestCase extends AppTestCase {

    /** Taps a view of a dialog. */
    static void tapIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idleFor(50);
    }

    /** The next screen of this class the activity started since the last look, or null. */
    static Intent started(Activity activity, Class<? extends Activity> screen) {
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Answers the screen's permission request as the user does: allows or refuses every permission it asks for. */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor("the permission request", () -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        idleFor(50);
    }

    /**
     * Picks a picture as the user does once the screen has opened the app's picture picker: the picker opens the
     * system gallery, which answers with a small picture made here. Returns the picture.
     */
    static File pickPicture(Activity activity) throws IOException {
        ImageSelectActivity picker = open(ImageSelectActivity.class, waitForStarted(activity, ImageSelectActivity.class));
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        File picture = new File(picker.getCacheDir(), "gallery_picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        try (FileOutputStream outputStream = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleFor(50);
        return picture;
    }
}
