/*
 * Receives the single outcome of a runtime permission request: granted, denied or cancelled.
 */
package com.torlavio.sdk.permission;

public interface IPermissionResultListener {
    void onPermissionSuccess();

    void onPermissionFailed(String[] deniedPermission, String[] foreverDeniedPermissions);

    void onPermissionCanceled();
}
