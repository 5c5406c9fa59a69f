/*
 * Stores the user's privacy-protocol answer in a private preferences file, so it survives
 * relaunches; each getInstance call builds a new wrapper over the same file.
 */
package com.torlavio.sdk.gg.huawei.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user has agreed to the privacy protocol.
 */
public class SharedInfoService {
    /**
     * The key must stay spelled as it is, or answers already saved would no longer be read.
     */
    private static final String KEY_AGREE_PROTOCOL = "isAgreeProtocl";
    private final SharedPreferences prefs;

    private SharedInfoService(Context context) {
        prefs = context.getSharedPreferences("MARSDK.sharedInfo", Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        return new SharedInfoService(context);
    }

    public void setIsAgreeProtocl(boolean agreed) {
        prefs.edit().putBoolean(KEY_AGREE_PROTOCOL, agreed).apply();
    }

    public boolean getIsAgreeProtocl() {
        // Defaults to false, so a fresh install counts as not agreed.
        return prefs.getBoolean(KEY_AGREE_PROTOCOL, false);
    }
}
