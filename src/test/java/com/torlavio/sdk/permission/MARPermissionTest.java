/*
 * Checks MARPermission's two steps on a plain Robolectric activity: requestPermissions asks only
 * for what is missing, and onRequestPermissionsResult answers only the matching request code. The
 * listener appends each callback's name and arrays to one builder, so an empty builder proves no
 * callback ran. MARPermission is a shared singleton, so its pending listener and code carry across
 * calls in one JVM.
 */
package com.torlavio.sdk.permission;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MARPermissionTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final String[] both = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
    private final StringBuilder answers = new StringBuilder();
    private final IPermissionResultListener listener = new IPermissionResultListener() {
        @Override
        public void onPermissionSuccess() {
            answers.append("success");
        }

        @Override
        public void onPermissionFailed(String[] denied, String[] foreverDenied) {
            answers.append("failed ").append(Arrays.toString(denied)).append(Arrays.toString(foreverDenied));
        }

        @Override
        public void onPermissionCanceled() {
            answers.append("canceled");
        }
    };

    @Test
    public void allGrantedSucceedsWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(both);
        MARPermission.getInstance().requestPermissions(activity, 7, both, listener);
        assertEquals("success", answers.toString());
        // With nothing missing, no system request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void asksOnlyMissingAndReportsDenial() {
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        MARPermission.getInstance().requestPermissions(activity, 7, both, listener);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // READ_PHONE_STATE was already granted, so only the storage permission is asked for.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        MARPermission.getInstance().onRequestPermissionsResult(activity, 8, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Code 8 does not match the pending 7, so the result is ignored and the listener stays
        // pending.
        assertEquals("", answers.toString());
        MARPermission.getInstance().onRequestPermissionsResult(activity, 7, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial under code 7 fails the request; the activity reports no rationale, so the
        // permission also appears as forever denied.
        assertEquals("failed [" + WRITE_EXTERNAL_STORAGE + "][" + WRITE_EXTERNAL_STORAGE + "]", answers.toString());
    }
}
