// Stand-in for the Huawei ads SDK's HiAd: there is no ad service to share user info with here.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    private static final HiAd instance = new HiAd();

    public static HiAd getInstance(Context context) {
        return instance;
    }

    public void enableUserInfo(boolean enable) {
    }
}
