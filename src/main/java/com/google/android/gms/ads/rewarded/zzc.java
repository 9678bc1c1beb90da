package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.zzbvs;
import com.google.android.gms.internal.ads.zzbys;

/**
 * Same as zzb, but it takes a plain AdRequest.
 */
public final class zzc implements Runnable {

	public final AdRequest c;
	public final String b;
	public final RewardedAdLoadCallback d;
	public final Context a;

	@Override
	public final void run() {
		Context context = this.a;
		String adUnitId = this.b;
		AdRequest adRequest = this.c;
		RewardedAdLoadCallback callback = this.d;
		try {
			// An IllegalStateException is caught and handed on with the tag "RewardedAd.load"
			// rather than escaping run().
			new zzbys(context, adUnitId).zza(adRequest.a, callback);
		} catch (IllegalStateException e) {
			zzbvs.zza(context).zzg(e, "RewardedAd.load");
		}
	}

	public zzc(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
		this.a = context;
		this.b = adUnitId;
		this.c = adRequest;
		this.d = callback;
	}
}
