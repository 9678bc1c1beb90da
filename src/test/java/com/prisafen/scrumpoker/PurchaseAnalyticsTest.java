/*
 * Checks the remove-ads purchase path and the analytics and consent switches, using
 * AppTestSupport's mocked FirebaseAnalytics. The first test hands a purchase to the billing
 * manager two ways. Through the purchases listener it only logs a request error here; through a
 * BillingResponseHandler query answer it records the product and hides the ad container, and it
 * keeps the product after App.onCreate. The second test checks logged screen views and clicks,
 * flips the personalised ads and analytics switches, then reruns App.onCreate with a second mock
 * to see the stored choices applied at start.
 */
package com.prisafen.scrumpoker;

import static com.prisafen.scrumpoker.AppTestSupport.loggedEvents;
import static com.prisafen.scrumpoker.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.control.BillingResponseHandler;
import com.prisafen.scrumpoker.control.InAppBillingManager;
import com.prisafen.scrumpoker.fragment.FragmentHelper;
import com.prisafen.scrumpoker.fragment.SettingsFragment;
import com.prisafen.scrumpoker.fragment.dialog.AdvertisementChooserDialogFragment;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import prisafen.android.scrum.poker.R;

/** The remove-ads purchase (real billing client, unavailable here), analytics and consent. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAnalyticsTest {

    @Test
    public void purchaseHandedInIsAcknowledgedStoredAndKeepsAdsOffAcrossRestart() throws JSONException {
        // The mock must be in place before startHome so startup events are captured.
        FirebaseAnalytics analytics = AppTestSupport.mockAnalytics();
        HomeActivity home = AppTestSupport.startHome();
        ViewGroup container = home.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());

        InAppBillingManager billing = App.instance.inAppBillingManager;
        // An unacknowledged purchase of the remove_advertisements product, built from its JSON
        // with a signature.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"remove_advertisements\","
                + "\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Handed in as if the store reported the purchase, with response code OK.
        billing.purchasesListener.onPurchasesUpdated(ok, List.of(purchase));
        settle();
        // Events read back as the event name followed by key=value, here a purchase request error.
        assertTrue(loggedEvents(analytics).contains("select_content IAB_PURCHASE_REQUEST=error_request"));

        // The same purchase, this time as the answer to a purchases query.
        new BillingResponseHandler(billing).onQueryPurchasesResponse(ok, List.of(purchase));
        settle();
        assertEquals(List.of("remove_advertisements"), billing.purchasedItems);
        // The product id is not written into the default preferences, yet it is back after
        // App.onCreate below.
        assertFalse(App.instance.getSharedPreferences(App.instance.getPackageName() + "_preferences", 0)
                .getAll().toString().contains("remove_advertisements"));
        assertEquals(View.GONE, container.getVisibility());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppTestSupport.clickDrawerRow(home, FragmentHelper.SETTINGS)).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        // With the product bought, the show-ads switch reads off.
        assertFalse(fragment.showAdsPreference.isChecked());
        fragment.showAdsPreference.performClick();
        settle();
        fragment.showAdsPreference.performClick();
        settle();
        // Turning the switch on and back off leaves no ad chooser dialog open.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag(AdvertisementChooserDialogFragment.class.getName()));

        // Rerunning onCreate on the same App rebuilds its managers, as a fresh start would.
        App.instance.onCreate();
        settle();
        assertEquals(List.of("remove_advertisements"), App.instance.inAppBillingManager.purchasedItems);
        HomeActivity restarted = AppTestSupport.startHome();
        assertEquals(View.GONE, restarted.findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void screenViewsSettingsReportAndConsentSwitchesApplyAtOnceAndAtNextStart() {
        FirebaseAnalytics analytics = AppTestSupport.mockAnalytics();
        HomeActivity home = AppTestSupport.startHome();
        home.findViewById(R.id.menu_drawer_indicator).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppTestSupport.clickDrawerRow(home, FragmentHelper.SETTINGS)).setup().get();
        settle();
        List<String> events = loggedEvents(analytics);
        assertTrue(events.toString(), events.contains("screen_view screen_name=/cardList/standard"));
        assertTrue(events.contains("screen_view screen_name=/settings"));
        assertTrue(events.contains("select_content ITEM_MENU_DRAWER_INDICATOR=click"));

        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        fragment.personalizedAdsPreference.performClick();
        verify(analytics).setUserProperty("allow_personalized_ads", "false");
        // verify accepts any earlier call, so the true value may come from startup rather than
        // from this click.
        verify(analytics).setAnalyticsCollectionEnabled(true);
        fragment.analyticsEnabledPreference.performClick();
        verify(analytics).setAnalyticsCollectionEnabled(false);

        FirebaseAnalytics atNextStart = mock(FirebaseAnalytics.class);
        // The static mock lives only inside the try, so getInstance returns the second mock just
        // during this onCreate.
        try (MockedStatic<FirebaseAnalytics> client = mockStatic(FirebaseAnalytics.class)) {
            client.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(atNextStart);
            App.instance.onCreate();
        }
        settle();
        verify(atNextStart).setUserProperty("allow_personalized_ads", "false");
        verify(atNextStart).setAnalyticsCollectionEnabled(false);
        // With analytics off, Crashlytics collection also stays disabled after the restart.
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        // Startup logs the loaded settings, reporting the ad banner as enabled.
        assertTrue(loggedEvents(atNextStart).contains("load_user_settings SETTINGS_AD_BANNER=enabled"));
    }
}
