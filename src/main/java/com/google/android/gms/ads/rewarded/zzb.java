package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.internal.ads.zzbvs;
import com.google.android.gms.internal.ads.zzbys;

/**
 * Runnable that starts a rewarded-ad load using an AdManagerAdRequest.
 */
public final class zzb implements Runnable {

	public final AdManagerAdRequest c;
	public final String b;
	public final RewardedAdLoadCallback d;
	public final Context a;

	@Override
	public final void run() {
		Context context = this.a;
		String adUnitId = this.b;
		// AdManagerAdRequest is read through the AdRequest type to get its field a.
		AdRequest adRequest = this.c;
		RewardedAdLoadCallback callback = this.d;
		// An IllegalStateException is caught and handed on with the tag
		// "RewardedAd.loadAdManager", so run() does not throw it.
		try {
			new zzbys(context, adUnitId).zza(adRequest.a, callback);
		} catch (IllegalStateException e) {
			zzbvs.zza(context).zzg(e, "RewardedAd.loadAdManager");
		}
	}

	public zzb(Context context, String adUnitId, AdManagerAdRequest adManagerAdRequest,
	           RewardedAdLoadCallback rewardedAdLoadCallback) {
		this.a = context;
		this.b = adUnitId;
		this.c = adManagerAdRequest;
		this.d = rewardedAdLoadCallback;
	}
}
