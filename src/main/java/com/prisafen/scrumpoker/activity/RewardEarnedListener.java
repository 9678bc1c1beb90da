/*
 * When the user finishes the rewarded ad, writes false under the Base64-encoded ad key that
 * AdUtils.isAdsEnabled reads, asks for a preference backup, and logs the reward. isAdsEnabled
 * treats a missing key as true, so this write is what turns ads off. The key must therefore be
 * encoded exactly as AdUtils encodes it.
 */
package com.prisafen.scrumpoker.activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Value;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.utils.Base64Utils;

/**
 * Reward of the rewarded ad that InterstitialBaseActivity shows: watching it turns the ads off,
 * as the ad chooser offers.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {

	private final InterstitialBaseActivity activity;

	public RewardEarnedListener(InterstitialBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserEarnedReward(RewardItem rewardItem) {
		StorageHelper.getPreferences().edit().putBoolean(Base64Utils.encodeString("KEY_ADS_ENABLED_BY_USER"), false).apply();
		StorageHelper.requestBackup(activity);
		AnalyticsManager.logSelectContent(Key.ITEM_AD_REWARDED, Value.AD_USER_EARN_REWARDS);
	}
}
