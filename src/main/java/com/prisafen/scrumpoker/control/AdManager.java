/*
 * Shows one banner ad, taken from the ad unit id in the app's strings, inside a container the
 * caller gives, and tears it down again. loadAd does nothing while an AdView is held. Otherwise it
 * clears the container through removeAd, builds a new banner whose listener forwards each callback
 * to the caller's optional listener, sends the request and adds the view. removeAd destroys the
 * held view and clears adView so a later loadAd can run, then empties and hides the container.
 */
package com.prisafen.scrumpoker.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import prisafen.android.scrum.poker.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public final class AdManager {

  public final Context context;
  /**
   * Set by loadAd before the request is sent, and kept even if loading or addView then throws;
   * only removeAd sets it back to null.
   */
  public AdView adView;

  public AdManager(Context context) {
    this.context = context;
  }

  public final void loadAd(ViewGroup adContainerView, AdListener adListener) {
    if (adView != null) {
      return;
    }

    removeAd(adContainerView);

    // The caller's listener may be null, since every override checks delegate before forwarding,
    // so passing null simply drops the events.
    AdListener wrappedAdListener = new AdListener() {
      final AdListener delegate = adListener;

      @Override
      public final void onAdClicked() {
        super.onAdClicked();
        if (delegate != null) {
          delegate.onAdClicked();
        }
      }

      @Override
      public final void onAdClosed() {
        super.onAdClosed();
        if (delegate != null) {
          delegate.onAdClosed();
        }
      }

      @Override
      public final void onAdFailedToLoad(LoadAdError loadAdError) {
        if (delegate != null) {
          delegate.onAdFailedToLoad(loadAdError);
        }
      }

      @Override
      public final void onAdImpression() {
        super.onAdImpression();
        if (delegate != null) {
          delegate.onAdImpression();
        }
      }

      @Override
      public final void onAdLoaded() {
        super.onAdLoaded();
        if (delegate != null) {
          delegate.onAdLoaded();
        }
      }

      @Override
      public final void onAdOpened() {
        super.onAdOpened();
        if (delegate != null) {
          delegate.onAdOpened();
        }
      }
    };

    AdView view = new AdView(context);
    view.setAdSize(AdSize.BANNER);
    view.setAdUnitId(context.getString(R.string.ad_unit_id));
    view.setAdListener(wrappedAdListener);
    adView = view;
    AdRequest adRequest = new AdRequest.Builder().build();
    // Any exception from loading or adding the view is swallowed while adView stays set, so
    // further loadAd calls return early until removeAd runs.
    try {
      adView.loadAd(adRequest);
      adContainerView.addView(adView);
    } catch (Exception ignore) {

    }
  }

  public final void removeAd(ViewGroup adContainerView) {
    if (adView != null) {
      adView.destroy();
      adView = null;
    }

    // A null container is allowed: the held ad is still destroyed and only the view cleanup is
    // skipped.
    if (adContainerView == null) {
      return;
    }

    if (adContainerView.getChildCount() > 0) {
      adContainerView.removeAllViews();
    }
    adContainerView.setVisibility(View.GONE);
  }
}
