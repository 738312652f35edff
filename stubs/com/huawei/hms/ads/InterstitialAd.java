/* Stand-in for the HMS Ads SDK, not the real one: a full-screen ad, as StandInAd shows it. */
package com.huawei.hms.ads;

import android.content.Context;
import android.graphics.Color;

public class InterstitialAd extends StandInAd {

    public InterstitialAd(Context context) {
        super(context, "Interstitial ad", Color.rgb(0x15, 0x65, 0xC0));
    }
}
