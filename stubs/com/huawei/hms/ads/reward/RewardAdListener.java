/* Stand-in for the HMS Ads SDK, not the real one: the callbacks of a rewarded video. */
package com.huawei.hms.ads.reward;

public interface RewardAdListener {

    void onRewardAdLoaded();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdOpened();

    void onRewardAdStarted();

    void onRewardAdCompleted();

    void onRewarded(Reward reward);

    void onRewardAdLeftApp();

    void onRewardAdClosed();
}
