/*
 * Receives the result of the interstitial load that showInterstitialAd starts and writes it back
 * into the activity's ad fields.
 */
package com.prisafen.scrumpoker.activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * A loaded ad is shown at once; a failed load ends in the load-failed dialog.
 */
class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialBaseActivity activity;

    public InterstitialLoadCallback(InterstitialBaseActivity interstitialBaseActivity) {
        this.activity = interstitialBaseActivity;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        this.activity.interstitialAd = null;
        // Clearing the flag lets the next showInterstitialAd call start a new load.
        this.activity.interstitialLoading = false;
        this.activity.setProgressVisible(false);
        this.activity.showLoadFailedDialog();
    }

    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // interstitialLoading is left true here and cleared only by the content callback, so no
        // second load starts while the ad is being shown.
        this.activity.interstitialAd = interstitialAd;
        this.activity.showInterstitialAd();
    }
}
