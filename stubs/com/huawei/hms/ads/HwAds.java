/* Stand-in for the HMS Ads SDK, not the real one: keeps the request options of every ad. */
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    /**
     * Does nothing in this stub, unlike HMS, which initialises the ads SDK here.
     */
    public static void init(Context context) {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions requestOptions) {
        HwAds.requestOptions = requestOptions;
    }
}
