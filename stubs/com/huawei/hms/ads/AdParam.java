/* Stand-in for the HMS Ads SDK, not the real one: an ad request's parameters. */
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {

        public AdParam build() {
            return new AdParam();
        }
    }
}
