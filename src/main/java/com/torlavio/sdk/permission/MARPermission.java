package com.torlavio.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions and reports the answer of the request's code to its listener.
 */
public class MARPermission {
    private static final MARPermission instance = new MARPermission();
    /**
     * One pending request at a time; a new request replaces the code and listener of the last.
     */
    private int requestCode;
    private IPermissionResultListener listener;

    public static MARPermission getInstance() {
        return instance;
    }

    /**
     * Asks the system only for the permissions not granted yet; with none left, succeeds at once.
     */
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, IPermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // Synchronous: the listener runs before this method returns, with no system dialog
            // shown.
            listener.onPermissionSuccess();
            return;
        }
        // Stored only when the system is actually asked.
        this.requestCode = requestCode;
        this.listener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * An empty result means the request was cancelled; a denied permission that the system will
     * not ask for again is also reported as forever denied.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for another code, or after this request was answered, are dropped.
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        IPermissionResultListener l = listener;
        // Cleared before calling, so a repeated result is ignored and the listener may start a new
        // request.
        listener = null;
        // Android gives empty arrays when the request was interrupted.
        if (grantResults.length == 0) {
            l.onPermissionCanceled();
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> foreverDenied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // No rationale after a denial means the system will not ask again, e.g.
                // WRITE_EXTERNAL_STORAGE denied gives failed [W][W].
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    foreverDenied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            l.onPermissionSuccess();
        } else {
            l.onPermissionFailed(denied.toArray(new String[0]), foreverDenied.toArray(new String[0]));
        }
    }
}
