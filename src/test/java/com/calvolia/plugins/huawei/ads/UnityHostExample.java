package com.calvolia.plugins.huawei.ads;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hms.ads.reward.RewardAd;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part. It makes the player's activity and calls the plug-in as a game's
 * C# script does; the game object's messages print under the tag "Unity". It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playAds() {
        // This prints every log, including the game object's messages under "Unity", to the
        // console.
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        HuaweiAds ads = HuaweiAds.getInstance();
        ads.initialize("interstitial-id", "rewarded-video-id", "banner-id");
        ads.setConsent(true);
        ads.loadBanner();
        ads.loadInterstitial();
        ads.loadRewardedVideo();
        // One idle answers all three loads before anything is shown.
        shadowOf(getMainLooper()).idle();

        ads.showBanner();
        ads.showInterstitial();
        ShadowDialog.getLatestDialog().dismiss();
        // Idle delivers the dismiss, so the close is reported before the video starts.
        shadowOf(getMainLooper()).idle();

        ads.showRewardedVideo();
        // Waiting the full duration lets the video complete and reward before it is dismissed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(RewardAd.DURATION_MILLIS));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();

        ads.hideBanner();
    }
}
