/*
 * Starts the Huawei ads SDK with the context MARSDK holds, and serves the splash ad id,
 * orientation and timeout from the application's manifest meta-data. Every getter reads through
 * settings(), so MARApplication must have set the context before any of them runs.
 */
package com.torlavio.sdk.gg.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.ads.HwAds;
import com.torlavio.sdk.MARSDK;

/**
 * Initialises the Huawei ads SDK and reads the splash settings from the manifest's meta-data.
 */
public class HuaWeiAdCtrl {
    private static final HuaWeiAdCtrl instance = new HuaWeiAdCtrl();

    public static HuaWeiAdCtrl Inst() {
        return instance;
    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusLan(Activity activity) {
        // Only the fullscreen flag is passed, so any other system UI flags on the decor view are
        // replaced by it.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void initHwAd() {
        HwAds.init(MARSDK.getInstance().getContext());
    }

    public String getSplashId() {
        return settings().getString("HW_SPLASH_ID");
    }

    public String getSplashOrientation() {
        return settings().getString("HW_SPLASH_ORIENTATION");
    }

    public int getSplashTimeout() {
        // Bundle.getInt yields 0 when the key is absent or holds no int.
        return settings().getInt("HW_SPLASH_TIMEOUT");
    }

    private Bundle settings() {
        Context context = MARSDK.getInstance().getContext();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives an empty bundle, so the getters return null or
            // 0 instead of throwing.
            return Bundle.EMPTY;
        }
    }
}
