package com.google.android.libraries.ads.mobile.sdk.common;

import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 * A load fills with a stand-in ad; a show reports shown, then dismissed, and a rewarded show
 * earns its reward first. Only a test's own call sets the flags that make a load fail, a show
 * fail or a rewarded show end without reward.
 */
public abstract class FullScreenAd {
    public static boolean sFailLoad = false;
    public static boolean sFailShow = false;
    public static boolean sNoReward = false;

    protected FullScreenContentCallback mEventCallback;

    protected static <T extends FullScreenAd> void fill(T ad, AdLoadCallback<T> callback) {
        if (sFailLoad) {
            callback.onAdFailedToLoad(new LoadAdError("No ad to show."));
        } else {
            callback.onAdLoaded(ad);
        }
    }

    /**
     * Ignored here; the real ad applies this to its screen.
     */
    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    /**
     * Reports shown and dismissed before returning; a real ad stays up until the user closes it.
     */
    protected void present(OnUserEarnedRewardListener rewardListener) {
        if (sFailShow) {
            mEventCallback.onAdFailedToShowFullScreenContent(new FullScreenContentError("The ad could not be shown."));
            return;
        }
        mEventCallback.onAdShowedFullScreenContent();
        if (rewardListener != null && !sNoReward) {
            rewardListener.onUserEarnedReward(new RewardItem());
        }
        mEventCallback.onAdDismissedFullScreenContent();
    }
}
