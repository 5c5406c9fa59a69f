// Stand-in for the Huawei ads SDK's AdParam (the ad service is not part of this project).
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
