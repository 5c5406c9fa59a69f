// Stand-in for the Huawei ads SDK's splash display callbacks.
package com.huawei.hms.ads.splash;

public interface SplashAdDisplayListener {
    void onAdShowed();

    void onAdClick();
}
