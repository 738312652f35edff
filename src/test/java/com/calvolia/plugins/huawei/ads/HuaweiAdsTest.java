/*
 * Robolectric tests drive the HuaweiAds plug-in against the stub ad SDK and check what it tells
 * the game, as read back from the lines that the UnityPlayer stub logs under the tag "Unity". Each
 * stub load answers only when the main looper runs, so tests idle the looper between a call and
 * its expected messages. HuaweiAds is one shared singleton, so setUp puts back the activity, test
 * mode and ad ids that a test may have changed. It also clears the log, so each test starts with
 * no messages.
 */
package com.calvolia.plugins.huawei.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.StandInAd;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.reward.RewardAd;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaweiAdsTest {

    /**
     * The same instance serves every test, so state such as test mode carries over unless setUp
     * resets it.
     */
    private final HuaweiAds ads = HuaweiAds.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before initialize: no call here passes the plug-in an activity, so this static field
        // is the one the tests give it.
        UnityPlayer.currentActivity = activity;
        ads.setTestMode(false);
        ads.initialize("interstitial", "video", "banner");
        // Runs whatever initialize left on the main looper before the log is cleared, so expect
        // sees only the test's own messages.
        shadowOf(getMainLooper()).idle();
        ShadowLog.clear();
    }

    /** Asserts the game object's messages since the last call. */
    private static void expect(String... messages) {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Drops the game object's name, so HuaweiAdsComponent.OnBannerClicked() is compared as
            // OnBannerClicked().
            logged.add(item.msg.replaceFirst("^HuaweiAdsComponent\\.", ""));
        }
        // Clearing makes each call check only the messages since the last one, as an exact,
        // ordered list.
        ShadowLog.clear();
        assertEquals(Arrays.asList(messages), logged);
    }

    private ViewGroup bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the content view's last child, so this relies on initialize adding the container
        // after everything else.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static void closeAd() {
        // Dialog.dismiss delivers its dismiss listener through the main looper, so the ad's close
        // arrives only after idling.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initializeAddsTheBannerContainer() {
        assertTrue(bannerContainer() instanceof RelativeLayout);
    }

    @Test
    public void interstitial() {
        ads.loadInterstitial();
        // The stub marks the ad as loading at once and only answers when the posted task runs.
        assertTrue(ads.isInterstitialLoading());
        shadowOf(getMainLooper()).idle();
        expect("OnInterstitialLoadSucceeded()");
        assertTrue(ads.isInterstitialLoaded());

        ads.showInterstitial();
        expect("OnInterstitialOpened()");
        assertTrue(ads.isInterstitialShown());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's only content is the stub's ad view, whose click listener reports the click.
        content.getChildAt(0).performClick();
        expect("OnInterstitialClicked()");

        closeAd();
        expect("OnInterstitialClosed()");
        assertFalse(ads.isInterstitialShown());
    }

    @Test
    public void rewardedVideo() {
        ads.loadRewardedVideo();
        shadowOf(getMainLooper()).idle();
        expect("OnVideoLoadSucceeded()");
        ads.showRewardedVideo();
        expect("OnVideoOpened()");
        // The stub posts its completion DURATION_MILLIS after the impression, so idling that long
        // makes the video finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RewardAd.DURATION_MILLIS));
        expect("OnVideoFinished()");
        closeAd();
        // The reward is reported only on close, after Closed, even though the stub granted it
        // while idling.
        expect("OnVideoClosed()", "OnVideoRewarded()");

        ads.loadRewardedVideo();
        shadowOf(getMainLooper()).idle();
        ads.showRewardedVideo();
        ShadowLog.clear();
        closeAd();
        // Closing first cancels the stub's completion, so idling the full duration afterwards
        // proves that no reward follows, and Cancelled comes after Closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RewardAd.DURATION_MILLIS));
        expect("OnVideoClosed()", "OnVideoCancelled()");
    }

    @Test
    public void banner() {
        ads.loadBanner();
        shadowOf(getMainLooper()).idle();
        expect("OnBannerLoadSucceeded()");
        assertTrue(ads.isBannerLoaded());

        ads.showBanner();
        expect("OnBannerOpened()");
        assertTrue(ads.isBannerShown());
        // After showBanner, the banner view is the container's first child.
        BannerView banner = (BannerView) bannerContainer().getChildAt(0);
        banner.performClick();
        expect("OnBannerClicked()");

        ads.hideBanner();
        assertFalse(ads.isBannerShown());
        assertNull(banner.getParent());
    }

    @Test
    public void consent() {
        ads.setConsent(false);
        // Without consent, requests are non-personalised (1). With consent, they are personalised
        // (0).
        assertEquals(Integer.valueOf(1), HwAds.getRequestOptions().getNonPersonalizedAd());
        ads.setConsent(true);
        assertEquals(Integer.valueOf(0), HwAds.getRequestOptions().getNonPersonalizedAd());
    }

    @Test
    public void testModeLoadsWithoutAdIds() {
        // With empty ids and test mode off, each load reports the plain Failed message rather than
        // LoadFailed. With test mode on, the same empty ids load.
        ads.initialize("", "", "");
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        shadowOf(getMainLooper()).idle();
        expect("OnInterstitialFailed()", "OnVideoFailed()", "OnBannerFailed()");

        ads.setTestMode(true);
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        shadowOf(getMainLooper()).idle();
        expect("OnInterstitialLoadSucceeded()", "OnVideoLoadSucceeded()", "OnBannerLoadSucceeded()");
    }

    @Test
    public void showingWhatIsNotLoadedFails() {
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        // The loads are still queued, so nothing is loaded yet and every show fails.
        ads.showInterstitial();
        ads.showRewardedVideo();
        ads.showBanner();
        expect("OnInterstitialFailed()", "OnVideoFailed()", "OnBannerFailed()");

        // The first round of shows succeeds and spends the ads, and the hidden banner also counts
        // as spent, so the second round fails again.
        shadowOf(getMainLooper()).idle();
        ads.showInterstitial();
        ads.showRewardedVideo();
        ads.showBanner();
        ads.hideBanner();
        ShadowLog.clear();
        ads.showInterstitial();
        ads.showRewardedVideo();
        ads.showBanner();
        expect("OnInterstitialFailed()", "OnVideoFailed()", "OnBannerFailed()");
    }

    @Test
    public void loadsFailWithoutNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back later in this test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        ads.loadBanner();
        shadowOf(getMainLooper()).idle();
        // NETWORK_ERROR is 2, so each message reads, for example, OnInterstitialLoadFailed(2).
        String error = "(" + StandInAd.NETWORK_ERROR + ")";
        expect("OnInterstitialLoadFailed" + error, "OnVideoLoadFailed" + error, "OnBannerLoadFailed" + error);
        assertFalse(ads.isBannerLoaded());
        ads.showBanner();
        expect("OnBannerFailed()");

        // Two loads, with only the first queued task run while offline; once the network is back,
        // running the rest must still leave the banner loaded.
        ads.loadBanner();
        ads.loadBanner();
        shadowOf(getMainLooper()).runOneTask();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(getMainLooper()).idle();
        assertTrue(ads.isBannerLoaded());
    }
}
