package com.torlavio.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

/**
 * The privacy dialog: lists the labels of the permissions the app asks for; agreeing calls
 * the listener.
 */
public class MARPermissionDialog {
    public static void showDialog(Activity activity, boolean showProtocol, String protocolUrl, String privacyUrl,
                                  String orientation, List<MARPermissionInfo> permissions, IProtocolListener listener) {
        StringBuilder message = new StringBuilder();
        // One line per permission, in list order; trim drops the last newline.
        for (MARPermissionInfo p : permissions) {
            message.append(p.getLabel()).append('\n');
        }
        // Not cancelable and with one button, so agreeing is the only way out.
        new AlertDialog.Builder(activity)
                .setMessage(message.toString().trim())
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> listener.onAgreed())
                .show();
    }
}
