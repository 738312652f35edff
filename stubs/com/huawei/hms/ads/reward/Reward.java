/* Stand-in for the HMS Ads SDK, not the real one: the reward for a video played to its end. */
package com.huawei.hms.ads.reward;

public class Reward {
}
