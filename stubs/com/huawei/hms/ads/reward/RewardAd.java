/*
 * Stand-in for the HMS Ads SDK, not the real one: a rewarded video, shown as StandInAd shows an ad.
 * Once it has played DURATION_MILLIS while shown it is completed and rewards; closed before, it does not.
 */
package com.huawei.hms.ads.reward;

import android.content.Context;
import android.graphics.Color;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandInAd;

public class RewardAd extends StandInAd {

    public static final long DURATION_MILLIS = 15000;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            listener.onRewardAdCompleted();
            listener.onRewarded(new Reward());
        }
    };

    private RewardAdListener listener;

    private RewardAd(Context context) {
        super(context, "Rewarded video ad", Color.rgb(0x2E, 0x7D, 0x32));
    }

    public static RewardAd createRewardAdInstance(Context context) {
        return new RewardAd(context);
    }

    public void setRewardAdListener(final RewardAdListener listener) {
        this.listener = listener;
        setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardAdLoaded();
            }

            @Override
            public void onAdFailed(int errorCode) {
                listener.onRewardAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onRewardAdOpened();
            }

            @Override
            public void onAdImpression() {
                listener.onRewardAdStarted();
                handler.postDelayed(completion, DURATION_MILLIS);
            }

            @Override
            public void onAdClicked() {
                listener.onRewardAdLeftApp();
            }

            @Override
            public void onAdClosed() {
                handler.removeCallbacks(completion);
                listener.onRewardAdClosed();
            }
        });
    }

    /**
     * The stub ignores adId, unlike the HMS SDK, which requests the ad for that slot id.
     */
    public void loadAd(String adId, AdParam adParam) {
        loadAd(adParam);
    }

    public void destroy(Context context) {
        handler.removeCallbacks(completion);
        destroy();
    }
}
