/*
 * Two independent checks. isAdsEnabled returns false once the ad-removal item is in the billing
 * manager's purchased list. Otherwise it reads the user's Base64-encoded ad preference, which
 * defaults to true until RewardEarnedListener writes false. isAdsAvailable only checks for an
 * active, connected network.
 */
package com.prisafen.scrumpoker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.helper.StorageHelper;

import java.util.List;

public final class AdUtils {

	/**
	 * Ads show while the user has not turned them off and has not bought "remove_advertisements".
	 */
	public static boolean isAdsEnabled(Context context) {
		List<String> purchasedItems = App.instance.inAppBillingManager.purchasedItems;
		synchronized (purchasedItems) {
			if (purchasedItems.contains("remove_advertisements")) {
				return false;
			}
		}
		return StorageHelper.getPreferences().getBoolean(Base64Utils.encodeString("KEY_ADS_ENABLED_BY_USER"), true);
	}

	/**
	 * An ad can be loaded and shown right now only while the device is online.
	 */
	public static boolean isAdsAvailable(Context context) {
		ConnectivityManager connectivityManager =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
