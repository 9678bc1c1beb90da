/*
 * Before each test, opens Settings from the home drawer and keeps the home, the settings activity
 * and its fragment, with analytics mocked so logged events can be compared as strings such as
 * "select_content KEY=value". The tests drive the show-ads switch, the chooser dialog it opens and
 * the show-now preference, and check the switch state, AdUtils.isAdsEnabled, the billing manager's
 * purchases and the events. Ad loads and dialogs report on later main-looper turns, so every click
 * is followed by settle. One test replaces RewardedAd.load statically to send the rewarded failure
 * into the interstitial fallback.
 */
package com.prisafen.scrumpoker.activity;

import static com.prisafen.scrumpoker.AppTestSupport.loggedEvents;
import static com.prisafen.scrumpoker.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisafen.scrumpoker.AppTestSupport;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.fragment.FragmentHelper;
import com.prisafen.scrumpoker.fragment.SettingsFragment;
import com.prisafen.scrumpoker.fragment.dialog.AdvertisementChooserDialogFragment;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.utils.AdUtils;
import com.prisafen.scrumpoker.utils.Base64Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.stubbing.Answer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prisafen.android.scrum.poker.R;

/** Banner, the "show ads" switch with its chooser, rewarded and interstitial ads (ads stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The mock from AppTestSupport.mockAnalytics, which loggedEvents reads back.
     */
    private FirebaseAnalytics analytics;
    private HomeActivity home;
    private SettingsActivity settings;
    private SettingsFragment fragment;

    @Before
    public void openSettings() {
        analytics = AppTestSupport.mockAnalytics();
        home = AppTestSupport.startHome();
        // clickDrawerRow hands back the intent that the home would start for the Settings row, so
        // building from it follows the drawer path.
        settings = Robolectric.buildActivity(SettingsActivity.class, AppTestSupport.clickDrawerRow(home, FragmentHelper.SETTINGS)).setup().get();
        // The fragment is looked up by its container id; setup() has already attached it.
        fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        // Runs pending looper work so that anything posted during setup has finished before a test
        // starts.
        settle();
    }

    @Test
    public void bannerShowsUntilRewardFromChooserTurnsAdsOff() {
        ViewGroup container = home.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The banner is the first child that the home adds to the ad container.
        assertTrue(container.getChildAt(0) instanceof AdView);

        fragment.showAdsPreference.performClick();
        settle();
        AlertDialog chooser = chooser();
        // Switching ads off is left to the chooser: until a button is pressed the switch stays
        // checked and ads stay on.
        assertTrue(fragment.showAdsPreference.isChecked());
        assertTrue(AdUtils.isAdsEnabled(settings));

        // The positive button leads to a rewarded ad. The reward turns ads off without any
        // purchase being recorded.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(fragment.showAdsPreference.isChecked());
        assertFalse(AdUtils.isAdsEnabled(settings));
        assertTrue(App.instance.inAppBillingManager.purchasedItems.isEmpty());
        assertTrue(loggedEvents(analytics).contains("select_content ITEM_DIALOG_AD_CHOOSER=show_interstitial"));
        assertTrue(loggedEvents(analytics).contains("select_content ITEM_AD_REWARDED=user_earn_rewards"));

        // A pause and resume make the home read the setting again, and it then empties and hides
        // the ad container.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void chooserBuyStaysUnpaidAndCancelKeepsAdsOn() {
        fragment.showAdsPreference.performClick();
        settle();
        // The negative button asks billing to remove ads; here the SKU details lookup fails, so
        // the purchase request is logged as an error and nothing is bought.
        chooser().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(loggedEvents(analytics).contains("select_content ITEM_DIALOG_AD_CHOOSER=iab_remove_ads"));
        assertTrue(loggedEvents(analytics).contains("select_content IAB_PURCHASE_REQUEST=error_sku_detail"));
        assertTrue(App.instance.inAppBillingManager.purchasedItems.isEmpty());

        fragment.showAdsPreference.performClick();
        settle();
        // The neutral button cancels and leaves the switch on.
        chooser().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(loggedEvents(analytics).contains("select_content ITEM_DIALOG_AD_CHOOSER=cancel"));
        assertTrue(fragment.showAdsPreference.isChecked());
        assertTrue(AdUtils.isAdsEnabled(settings));
    }

    @Test
    public void watchAdWhenRewardedFailsShowsInterstitialThatTurnsAdsOffAndInterstitialFailureShowsDialog() {
        // The rewarded load is asked for with an empty ad unit id, which the ads stand-in fails.
        Answer<Object> emptyUnitId = call -> {
            if ("".equals(call.getArgument(1))) {
                return call.callRealMethod();
            }
            RewardedAd.load(call.getArgument(0), "", call.getArgument(2), call.getArgument(3));
            return null;
        };
        // The preference key is stored Base64-encoded, so the plain name is encoded the same way
        // before it is looked up.
        String shownKey = Base64Utils.encodeString("KEY_LAST_INTERSTITIAL_SHOWN_TIMESTAMP");
        try (MockedStatic<RewardedAd> rewarded = mockStatic(RewardedAd.class, emptyUnitId)) {
            fragment.showAdsPreference.performClick();
            settle();
            chooser().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        assertTrue(loggedEvents(analytics).contains("select_content ITEM_AD_REWARDED=load_failed"));
        // A stored timestamp above zero shows that the interstitial fallback was shown after the
        // rewarded load failed.
        assertTrue(StorageHelper.getPreferences().getLong(shownKey, 0) > 0);
        assertNull(settings.interstitialAd);
        assertEquals(View.GONE, settings.progressBar.getVisibility());
        assertFalse(fragment.showAdsPreference.isChecked());
        assertFalse(AdUtils.isAdsEnabled(settings));

        // An empty unit id makes this load fail. The InterstitialLoadCallback bound to the
        // settings activity then shows the error dialog that the next lines check.
        InterstitialAd.load(settings, "", new AdRequest.Builder().build(), new InterstitialLoadCallback(settings));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.dialog_error_ad_interstitial_load_failed_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void showAdNowWatchesRewardedAdOnlineAndOfflineAdsTurnOffWithoutChooser() {
        Preference showNow = fragment.showInterstitialPreference;
        assertTrue(showNow.isEnabled());
        // With a network, Show ad now plays a rewarded ad, and its reward turns ads off.
        showNow.performClick();
        settle();
        assertTrue(loggedEvents(analytics).contains("select_content ITEM_SHOW_INTERSTITIAL_NOW=click"));
        assertFalse(fragment.showAdsPreference.isChecked());
        assertFalse(AdUtils.isAdsEnabled(settings));

        SwitchPreferenceCompat showAds = fragment.showAdsPreference;
        // Turning ads back on needs no chooser and takes effect at once.
        showAds.performClick();
        assertTrue(AdUtils.isAdsEnabled(settings));
        // A null active network makes the device offline. refreshState re-reads it and disables
        // Show ad now.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment.refreshState();
        assertFalse(showNow.isEnabled());
        // Offline, switching ads off opens no chooser and turns ads off directly.
        showAds.performClick();
        settle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(AdvertisementChooserDialogFragment.class.getName()));
        assertFalse(AdUtils.isAdsEnabled(settings));
    }

    /**
     * Finds the chooser fragment by its class-name tag and returns its dialog for button clicks.
     * This fails with a NullPointerException when no chooser is showing.
     */
    private AlertDialog chooser() {
        DialogFragment dialogFragment = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(AdvertisementChooserDialogFragment.class.getName());
        return (AlertDialog) dialogFragment.getDialog();
    }
}
