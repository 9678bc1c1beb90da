/*
 * Base for screens that show full-screen ads, loading an interstitial or a rewarded ad on demand
 * and showing it as soon as it is ready. Each ad type keeps a pair of fields: the loaded ad or
 * null, and a loading flag that stops a second load while one is in flight. The load callbacks
 * store the ad and call showInterstitialAd or showRewardedAd again, which then takes the show
 * branch. The content callbacks clear the ad once it is dismissed or fails to show. The toolbar
 * progress bar stays on while a load is pending.
 */
package com.prisafen.scrumpoker.activity;

import androidx.appcompat.app.AlertDialog;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.utils.Base64Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public abstract class InterstitialBaseActivity extends BaseActivity {
    public InterstitialAd interstitialAd;
    /**
     * Set true when a load starts. It is reset when the load fails or when the ad is shown,
     * dismissed or fails to show; while it is true, a showInterstitialAd call only shows the
     * progress bar.
     */
    public boolean interstitialLoading = false;
    /**
     * Unlike interstitialLoading, this is reset as soon as the load finishes, whether it succeeds
     * or fails.
     */
    public boolean rewardedLoading = false;
    public RewardedAd rewardedAd = null;

    public class InterstitialContentCallback extends FullScreenContentCallback {
        public InterstitialContentCallback() {
        }

        @Override
        public final void onAdDismissedFullScreenContent() {
            InterstitialBaseActivity.this.interstitialAd = null;
            InterstitialBaseActivity.this.interstitialLoading = false;
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(AdError adError) {
            InterstitialBaseActivity.this.interstitialAd = null;
            InterstitialBaseActivity.this.interstitialLoading = false;
            // With the ad and the flag both cleared, this call starts a fresh load instead of
            // showing.
            InterstitialBaseActivity.this.showInterstitialAd();
        }

        @Override
        public final void onAdShowedFullScreenContent() {
            InterstitialBaseActivity.this.interstitialLoading = false;
            long currentTimeMillis = System.currentTimeMillis();
            // The key name goes through Base64Utils.encodeString, so any code that reads this
            // timestamp must encode the same name.
            StorageHelper.getPreferences().edit().putLong(Base64Utils.encodeString("KEY_LAST_INTERSTITIAL_SHOWN_TIMESTAMP"), currentTimeMillis).apply();
            StorageHelper.onInterstitialShown(InterstitialBaseActivity.this);
        }
    }

    public final void showLoadFailedDialog() {
        // A dialog cannot be shown on a finishing activity, so in that case the failure is
        // dropped.
        if (isFinishing()) {
            return;
        }
        // The null listener makes the button only dismiss.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_error_ad_interstitial_load_failed_title).setMessage(R.string.dialog_error_ad_interstitial_load_failed_message).setPositiveButton(android.R.string.ok, null).setCancelable(true).show();
    }

    public final void showInterstitialAd() {
        if (this.interstitialAd != null) {
            // The bar is hidden before showing, so it is not left spinning under the ad.
            setProgressVisible(false);
            // The callback is attached on every show, so this ad is cleared once it is dismissed
            // or fails to show.
            this.interstitialAd.setFullScreenContentCallback(this.interstitialCallback);
            this.interstitialAd.show(this);
            return;
        }
        // When a load is already running, a repeated call only keeps the progress bar visible, and
        // the pending load callback shows the ad.
        boolean loading = this.interstitialLoading;
        if (!loading) {
            this.interstitialLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            // The load callback stores the ad and calls this method again, which shows it.
            InterstitialAd.load(this, getString(R.string.ad_interstitial_unit_id), request, new InterstitialLoadCallback(this));
            setProgressVisible(true);
        } else if (loading) {
            setProgressVisible(true);
        } else {
            setProgressVisible(false);
            showLoadFailedDialog();
        }
    }

    /**
     * showOnLoad asks for the ad to be shown once it loads, and for the interstitial to be used as
     * a fallback if loading fails.
     */
    public final void showRewardedAd(boolean showOnLoad) {
        if (this.rewardedAd != null) {
            setProgressVisible(false);
            this.rewardedAd.setFullScreenContentCallback(this.rewardedCallback);
            // RewardEarnedListener handles the reward itself; the content callback only clears the
            // ad.
            this.rewardedAd.show(this, new RewardEarnedListener(this));
            return;
        }
        boolean loading = this.rewardedLoading;
        if (!loading) {
            this.rewardedLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            // showOnLoad travels inside the load callback, which either calls back here once the
            // ad arrives or, when showOnLoad is true and the load fails, falls back to the
            // interstitial.
            RewardedAd.load(this, getString(R.string.ad_rewarded_unit_id), request, new RewardedLoadCallback(this, showOnLoad));
            setProgressVisible(true);
        } else if (loading) {
            setProgressVisible(true);
        } else {
            setProgressVisible(false);
            if (showOnLoad) {
                showInterstitialAd();
            } else {
                showLoadFailedDialog();
            }
        }
    }

    public class RewardedContentCallback extends FullScreenContentCallback {
        public RewardedContentCallback() {
        }

        @Override
        public final void onAdDismissedFullScreenContent() {
            InterstitialBaseActivity.this.rewardedAd = null;
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(AdError adError) {
            InterstitialBaseActivity.this.rewardedAd = null;
        }

        @Override
        public final void onAdShowedFullScreenContent() {
        }
    }

    /**
     * These fields are initialised at construction, before any show call can use them, even though
     * they are declared after the methods.
     */
    public final FullScreenContentCallback rewardedCallback = new RewardedContentCallback();

    public final FullScreenContentCallback interstitialCallback = new InterstitialContentCallback();
}
