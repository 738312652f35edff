/* Stand-in for the HMS Ads SDK, not the real one: a banner is a view that loads as StandInAd does. */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandInAd;

public class BannerView extends View {

    private final StandInAd ad;

    public BannerView(Context context) {
        super(context);
        ad = new StandInAd(context);
        setOnClickListener(ad);
    }

    public void setAdId(String adId) {
        ad.setAdId(adId);
    }

    public void setAdListener(AdListener listener) {
        ad.setAdListener(listener);
    }

    public void loadAd(AdParam adParam) {
        ad.loadAd(adParam);
    }

    public boolean isLoading() {
        return ad.isLoading();
    }

    public void destroy() {
        ad.destroy();
    }
}
