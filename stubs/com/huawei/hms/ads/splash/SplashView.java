// Stand-in for the Huawei ads SDK's SplashView. No ad service is reachable here: the view shows the
// slogan it is given, and load keeps the ad id and listener without answering, so the splash leaves
// by its own timeout. A test plays the ad service through the kept listener.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ads.AdParam;

public class SplashView extends View {
    public String adId;
    public SplashAdLoadListener listener;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setAudioFocusType(int type) {
    }

    public void setLogo(View logo) {
    }

    public void setLogoResId(int resId) {
    }

    public void setMediaNameResId(int resId) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
    }

    public void load(String adId, int orientation, AdParam param, SplashAdLoadListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    /**
     * Empty in this stub; Huawei's SplashView pauses its ad here.
     */
    public void pauseView() {
    }

    public void resumeView() {
    }

    public void destroyView() {
    }

    public static class SplashAdLoadListener {
        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdLoaded() {
        }

        public void onAdDismissed() {
        }
    }
}
