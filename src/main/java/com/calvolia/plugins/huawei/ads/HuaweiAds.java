/*
 * A single shared bridge lets Unity load and show Huawei banner, interstitial and rewarded video
 * ads, and reports outcomes back by sending named messages to one Unity game object. initialize
 * must run first: it stores the three ad IDs, starts the SDK and adds a full-screen layout that
 * later holds the banner. Each load method checks its ID, except in test mode where fixed test IDs
 * are used, then replaces the previous ad object with a new one that has its own listener and
 * starts loading. The show methods check that loading finished. Inner listener classes turn SDK
 * callbacks into Unity messages and reset the shared shown flags or destroy ads.
 */
package com.calvolia.plugins.huawei.ads;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.unity3d.player.UnityPlayer;

public class HuaweiAds {

    private static final String TAG = "HuaweiAds";

    /**
     * Every message goes to this game object, and the method-name constants below are passed to
     * UnitySendMessage, so they must match method names on that object's scripts.
     */
    private static final String UNITY_GAME_OBJECT = "HuaweiAdsComponent";
    private static final String UNITY_ON_BANNER_LOAD_SUCCEEDED = "OnBannerLoadSucceeded";
    private static final String UNITY_ON_BANNER_LOAD_FAILED = "OnBannerLoadFailed";
    private static final String UNITY_ON_BANNER_OPENED = "OnBannerOpened";
    private static final String UNITY_ON_BANNER_FAILED = "OnBannerFailed";
    private static final String UNITY_ON_INTERSTITIAL_LOAD_SUCCEEDED = "OnInterstitialLoadSucceeded";
    private static final String UNITY_ON_INTERSTITIAL_LOAD_FAILED = "OnInterstitialLoadFailed";
    private static final String UNITY_ON_INTERSTITIAL_OPENED = "OnInterstitialOpened";
    private static final String UNITY_ON_INTERSTITIAL_FAILED = "OnInterstitialFailed";
    private static final String UNITY_ON_VIDEO_LOAD_SUCCEEDED = "OnVideoLoadSucceeded";
    private static final String UNITY_ON_VIDEO_LOAD_FAILED = "OnVideoLoadFailed";
    private static final String UNITY_ON_VIDEO_OPENED = "OnVideoOpened";
    private static final String UNITY_ON_VIDEO_FINISHED = "OnVideoFinished";
    private static final String UNITY_ON_VIDEO_FAILED = "OnVideoFailed";

    private static final String UNITY_ON_BANNER_CLICKED = "OnBannerClicked";
    private static final String UNITY_ON_BANNER_CLOSED = "OnBannerClosed";
    private static final String UNITY_ON_INTERSTITIAL_CLICKED = "OnInterstitialClicked";
    private static final String UNITY_ON_INTERSTITIAL_CLOSED = "OnInterstitialClosed";
    private static final String UNITY_ON_VIDEO_CLICKED = "OnVideoClicked";
    private static final String UNITY_ON_VIDEO_REWARDED = "OnVideoRewarded";
    private static final String UNITY_ON_VIDEO_CANCELLED = "OnVideoCancelled";
    private static final String UNITY_ON_VIDEO_CLOSED = "OnVideoClosed";

    /**
     * These IDs replace the configured ones while testMode is true, so loads work in test mode
     * even when initialize got null or empty IDs.
     */
    private static final String TEST_ID_BANNER = "testw6vs28auh3";
    private static final String TEST_ID_INTERSTITIAL = "teste9ih9j0rc3";
    private static final String TEST_ID_REWARDED_VIDEO = "testx9dtjwj8hp";

    /**
     * Created lazily; getInstance is synchronized so that concurrent first calls still produce a
     * single instance, but the instance methods themselves are not synchronized.
     */
    private static HuaweiAds mInstance;

    public static synchronized HuaweiAds getInstance() {
        if (mInstance == null) {
            mInstance = new HuaweiAds();
        }
        return mInstance;
    }

    private String interstitialId;
    private String rewardedVideoId;
    private String bannerId;

    private BannerView bannerView;
    private RelativeLayout bannerContainer;

    private InterstitialAd interstitialAd;
    /**
     * Set by showInterstitial and cleared on reload, on load failure and on close;
     * isInterstitialShown only reports this flag.
     */
    private boolean interstitialAdShown;

    private RewardAd rewardedVideoAd;
    /**
     * Cleared by destroyRewardedVideo, which runs on reload, on load failure and after the video
     * closes.
     */
    private boolean rewardedVideoAdShown;

    /**
     * Read at load time, so changing it affects only later loads; defaults to false.
     */
    private boolean testMode;

    /**
     * Null or empty IDs are accepted here and rejected only when the matching load method runs
     * outside test mode; bannerContainer is created here, so showBanner depends on this having
     * run.
     */
    public void initialize(final String interstitialId, final String rewardedVideoId, final String bannerId) {
        Log.i(TAG, "initialize");

        this.interstitialId = interstitialId;
        this.rewardedVideoId = rewardedVideoId;
        this.bannerId = bannerId;

        HwAds.init(UnityPlayer.currentActivity);

        // The container is built on the calling thread but attached on the UI thread, because the
        // view hierarchy may only be changed there; MATCH_PARENT with BOTTOM and FILL_HORIZONTAL
        // gravity pins a child banner to the bottom edge, stretched across.
        this.bannerContainer = new RelativeLayout(UnityPlayer.currentActivity);
        this.bannerContainer.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.currentActivity.addContentView(bannerContainer, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");

        // A missing ID is reported as OnInterstitialFailed with an empty payload, not as
        // OnInterstitialLoadFailed, which carries an SDK error code.
        if (!this.testMode && (this.interstitialId == null || this.interstitialId.isEmpty())) {
            Log.e(TAG, "Interstitial ID not set");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_FAILED, "");
            return;
        }

        // The previous ad is only dereferenced, not destroyed, and its shown flag is reset so the
        // new ad starts out as not shown.
        if (this.interstitialAd != null) {
            this.interstitialAdShown = false;
            this.interstitialAd = null;
        }

        this.interstitialAd = new InterstitialAd(UnityPlayer.currentActivity);
        this.interstitialAd.setAdId(this.testMode ? TEST_ID_INTERSTITIAL : this.interstitialId);
        this.interstitialAd.setAdListener(new InterstitialListener());

        AdParam adParam = new AdParam.Builder().build();
        this.interstitialAd.loadAd(adParam);
    }

    public boolean isInterstitialLoaded() {
        return this.interstitialAd != null && this.interstitialAd.isLoaded();
    }

    public boolean isInterstitialLoading() {
        return this.interstitialAd != null && this.interstitialAd.isLoading();
    }

    public void showInterstitial() {
        Log.i(TAG, "showInterstitial");

        // An ad that is still loading also counts as not loaded here, so calling show too early
        // fails rather than waiting.
        if (this.interstitialAd == null || !this.interstitialAd.isLoaded()) {
            Log.e(TAG, "Interstitial ad not loaded");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_FAILED, "");
            return;
        }

        // OnInterstitialOpened is sent right after show() on this path; the listener's onAdOpened
        // only logs.
        this.interstitialAd.show();
        this.interstitialAdShown = true;

        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_OPENED, "");
    }

    public boolean isInterstitialShown() {
        return this.interstitialAdShown;
    }

    public void loadRewardedVideo() {
        Log.i(TAG, "loadRewardedVideo");

        if (!this.testMode && (this.rewardedVideoId == null || this.rewardedVideoId.isEmpty())) {
            Log.e(TAG, "Rewarded video ID not set");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FAILED, "");
            return;
        }

        // The previous ad is released and the shown flag reset before a new instance is created,
        // so only one rewarded ad is held at a time.
        destroyRewardedVideo();

        this.rewardedVideoAd = RewardAd.createRewardAdInstance(UnityPlayer.currentActivity);
        this.rewardedVideoAd.setRewardAdListener(new RewardedVideoListener());

        AdParam adParam = new AdParam.Builder().build();
        // Unlike the interstitial and the banner, the rewarded ad receives its ID through loadAd
        // rather than a setter.
        this.rewardedVideoAd.loadAd(this.testMode ? TEST_ID_REWARDED_VIDEO : this.rewardedVideoId, adParam);
    }

    public boolean isRewardedVideoLoaded() {
        return this.rewardedVideoAd != null && this.rewardedVideoAd.isLoaded();
    }

    public void showRewardedVideo() {
        Log.i(TAG, "showRewardedVideo");

        if (this.rewardedVideoAd == null || !this.rewardedVideoAd.isLoaded()) {
            Log.e(TAG, "Rewarded video not loaded");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FAILED, "");
            return;
        }

        // As with interstitials, OnVideoOpened comes from this call, not from onRewardAdOpened.
        this.rewardedVideoAd.show();
        this.rewardedVideoAdShown = true;

        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_OPENED, "");
    }

    public boolean isRewardedVideoShown() {
        return this.rewardedVideoAdShown;
    }

    public void loadBanner() {
        Log.i(TAG, "loadBanner");

        if (!this.testMode && (this.bannerId == null || this.bannerId.isEmpty())) {
            Log.e(TAG, "Banner ID not set");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_FAILED, "");
            return;
        }

        // hideBanner removes and destroys only a banner that is attached; a loaded banner that was
        // never shown stays referenced until the assignment below overwrites it.
        hideBanner();

        // The field is assigned before BannerListener is constructed, so the listener captures
        // this new banner in its own field.
        this.bannerView = new BannerView(UnityPlayer.currentActivity);
        this.bannerView.setAdId(this.testMode ? TEST_ID_BANNER : this.bannerId);
        this.bannerView.setAdListener(new BannerListener());

        AdParam adParam = new AdParam.Builder().build();
        this.bannerView.loadAd(adParam);
    }

    /**
     * A banner whose load failed reads as false here, because BannerListener.onAdFailed clears
     * bannerView.
     */
    public boolean isBannerLoaded() {
        return this.bannerView != null && !this.bannerView.isLoading();
    }

    public void showBanner() {
        Log.i(TAG, "showBanner");

        // The check runs on the UI thread, so it sees bannerView as it is when the runnable
        // executes, not when showBanner was called.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView == null || bannerView.isLoading()) {
                    Log.e(TAG, "Banner not loaded");

                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_FAILED, "");
                    return;
                }

                // If the banner has no parent it is added; if it sits in another parent it is
                // moved; if it is already in the container nothing changes, but OnBannerOpened is
                // still sent.
                if (bannerView.getParent() == null) {
                    bannerContainer.addView(bannerView);
                } else if (bannerView.getParent() != bannerContainer) {
                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                    bannerContainer.addView(bannerView);
                }

                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_OPENED, "");
            }
        });
    }

    public void hideBanner() {
        Log.i(TAG, "hideBanner");

        // A banner with no parent is left as is. The field is copied to a final local because it
        // is nulled on the calling thread, possibly before the runnable runs.
        if (this.bannerView != null && this.bannerView.getParent() != null) {
            final BannerView oldBannerView = this.bannerView;

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)oldBannerView.getParent()).removeView(oldBannerView);
                    oldBannerView.destroy();
                }
            });

            // Cleared at once so that later calls and isBannerShown see no banner even before the
            // UI thread has removed it.
            this.bannerView = null;
        }
    }

    public boolean isBannerShown() {
        // isShown also requires the view and all its ancestors to be visible, so an attached
        // banner in a hidden hierarchy reads as false.
        return this.bannerView != null && this.bannerView.getParent() != null && this.bannerView.isShown();
    }

    public void setTestMode(boolean testMode) {
        Log.i(TAG, "setTestMode");

        this.testMode = testMode;
    }

    /**
     * consent true maps to setNonPersonalizedAd(0) and false maps to 1; toBuilder keeps the other
     * request options, and only requests made afterwards are affected.
     */
    public void setConsent(boolean consent) {
        Log.i(TAG, "setConsent");

        RequestOptions.Builder builder = HwAds.getRequestOptions().toBuilder();
        builder.setNonPersonalizedAd(consent ? 0 : 1);
        HwAds.setRequestOptions(builder.build());
    }

    /**
     * Shared by reload and by listener callbacks; the shown flag is reset even when no ad exists.
     */
    private void destroyRewardedVideo() {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.destroy(UnityPlayer.currentActivity);
            this.rewardedVideoAd = null;
        }

        this.rewardedVideoAdShown = false;
    }

    private class InterstitialListener extends AdListener {

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "InterstitialListener::onAdLoaded");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i(TAG, "InterstitialListener::onAdFailed errorCode: " + errorCode);

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_LOAD_FAILED, String.valueOf(errorCode));

            // A failed load also clears the shown flag, so a stale true value from an earlier ad
            // does not survive.
            interstitialAdShown = false;
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "InterstitialListener::onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "InterstitialListener::onAdClicked");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_CLICKED, "");
        }

        @Override
        public void onAdLeave() {
            Log.i(TAG, "InterstitialListener::onAdLeave");
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "InterstitialListener::onAdClosed");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_INTERSTITIAL_CLOSED, "");

            // Clearing the flag here makes isInterstitialShown false once the ad is dismissed.
            interstitialAdShown = false;
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "InterstitialListener::onAdImpression");
        }
    }

    private class RewardedVideoListener implements RewardAdListener {

        /**
         * Each load creates a new listener, so a reward earned from an earlier ad never carries
         * over to the next one.
         */
        private boolean wasRewarded;

        @Override
        public void onRewardAdLoaded() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdLoaded");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onRewardAdFailedToLoad(int errorCode) {
            Log.i(TAG, "RewardedVideoListener::onRewardAdFailedToLoad errorCode: " + errorCode);

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_LOAD_FAILED, String.valueOf(errorCode));

            // Destroying the ad on failure makes isRewardedVideoLoaded false and resets the shown
            // flag.
            destroyRewardedVideo();
        }

        @Override
        public void onRewardAdOpened() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdOpened");
        }

        @Override
        public void onRewardAdStarted() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdStarted");
        }

        @Override
        public void onRewardAdCompleted() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdCompleted");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_FINISHED, "");
        }

        @Override
        public void onRewarded(Reward reward) {
            Log.i(TAG, "RewardedVideoListener::onRewarded");

            wasRewarded = true;
        }

        @Override
        public void onRewardAdLeftApp() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdLeftApp");

            // Leaving the app is reported to Unity as a click on the video.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CLICKED, "");
        }

        @Override
        public void onRewardAdClosed() {
            Log.i(TAG, "RewardedVideoListener::onRewardAdClosed");

            // OnVideoClosed is always sent first, then exactly one of Rewarded or Cancelled; for
            // example, a user who watches to the end triggers onRewarded, so closing sends Closed
            // then Rewarded, while closing early sends Closed then Cancelled.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CLOSED, "");

            if (wasRewarded) {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_REWARDED, "");
            } else {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_VIDEO_CANCELLED, "");
            }

            // The ad is destroyed after closing, so another loadRewardedVideo is needed before the
            // next show.
            destroyRewardedVideo();
        }
    }

    private class BannerListener extends AdListener {

        /**
         * Captured at construction; since loadBanner sets bannerView first, this is the banner the
         * listener belongs to.
         */
        private final BannerView banner = bannerView;

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "BannerListener::onAdLoaded");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_LOAD_SUCCEEDED, "");
        }

        @Override
        public void onAdFailed(int errorCode) {
            Log.i(TAG, "BannerListener::onAdFailed errorCode: " + errorCode);

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_LOAD_FAILED, String.valueOf(errorCode));

            // A late failure from a banner that has already been replaced must not clear the newer
            // one. hideBanner handles an attached banner, and the explicit null covers an
            // unattached one that hideBanner leaves in place.
            if (bannerView == banner) {
                hideBanner();
                bannerView = null;
            }
        }

        @Override
        public void onAdOpened() {
            Log.i(TAG, "BannerListener::onAdOpened");
        }

        @Override
        public void onAdClicked() {
            Log.i(TAG, "BannerListener::onAdClicked");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_CLICKED, "");
        }

        @Override
        public void onAdLeave() {
            Log.i(TAG, "BannerListener::onAdLeave");
        }

        @Override
        public void onAdClosed() {
            Log.i(TAG, "BannerListener::onAdClosed");

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_ON_BANNER_CLOSED, "");

            // Closing removes and destroys whatever banner is current through hideBanner, and the
            // field becomes null only if that banner was attached.
            hideBanner();
        }

        @Override
        public void onAdImpression() {
            Log.i(TAG, "BannerListener::onAdImpression");
        }
    }
}
