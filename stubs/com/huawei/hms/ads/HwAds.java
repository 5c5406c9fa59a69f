// Stand-in for the Huawei ads SDK's entry point: there is no ad service to initialise here.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
