/*
 * Receives the result of a rewarded load that showRewardedAd starts, stores it in the activity and
 * logs success or failure to analytics.
 */
package com.prisafen.scrumpoker.activity;

import androidx.annotation.NonNull;

import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Value;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final InterstitialBaseActivity activity;
    /**
     * Carried over from the showRewardedAd call; only the failure path reads it, to fall back to
     * the interstitial.
     */
    public final boolean showOnLoad;

    public RewardedLoadCallback(InterstitialBaseActivity activity, boolean showOnLoad) {
        this.activity = activity;
        this.showOnLoad = showOnLoad;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        this.activity.rewardedLoading = false;
        this.activity.rewardedAd = null;
        // With showOnLoad false, a failure only clears the state, and no dialog is shown.
        if (this.showOnLoad) {
            this.activity.showInterstitialAd();
        }
        AnalyticsManager.logSelectContent(Key.ITEM_AD_REWARDED, Value.AD_LOAD_FAILED);
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // The ad is stored first, so showRewardedAd takes its first branch and shows the ad
        // whatever showOnLoad is.
        this.activity.rewardedAd = rewardedAd;
        this.activity.rewardedLoading = false;
        this.activity.showRewardedAd(this.showOnLoad);
        AnalyticsManager.logSelectContent(Key.ITEM_AD_REWARDED, Value.AD_LOAD_SUCCESS);
    }
}
