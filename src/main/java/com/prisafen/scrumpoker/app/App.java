/*
 * Builds the process-wide services once at startup and exposes them through the static instance
 * field. onCreate follows a fixed order: it publishes instance, gets the executors, initializes
 * Firebase, and applies analytics consent from stored preferences. It then sets Crashlytics
 * collection on a background thread, records the first-launch time once, and constructs the
 * managers with this App as their context. Last, it queues a DeferredTask on the network executor.
 * Night mode is forced on for the whole process when the class loads.
 */
package com.prisafen.scrumpoker.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.control.DeferredTask;
import com.prisafen.scrumpoker.control.FontManager;
import com.prisafen.scrumpoker.control.InAppBillingManager;
import com.prisafen.scrumpoker.control.OnlineRoomManager;
import com.prisafen.scrumpoker.control.ScrumCardManager;
import com.prisafen.scrumpoker.control.ScrumThemeManager;
import com.prisafen.scrumpoker.control.ShakeControl;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.thread.DefaultExecutorSupplier;
import com.prisafen.scrumpoker.utils.Base64Utils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;

public class App
        extends MultiDexApplication
{
    public static App instance;


    public DefaultExecutorSupplier executorSupplier;

    /**
     * The default EventBus singleton is assigned in the constructor, so it already exists before
     * onCreate runs.
     */
    public final EventBus eventBus;
    public FirebaseAnalytics firebaseAnalytics;
    public FirebaseCrashlytics firebaseCrashlytics;

    public ScrumCardManager scrumCardManager;
    public ScrumThemeManager scrumThemeManager;
    public ShakeControl shakeControl;
    public InAppBillingManager inAppBillingManager;
    public OnlineRoomManager onlineRoomManager;
    public FontManager fontManager;


    /**
     * This runs when the class loads, before any activity is created, so every AppCompat activity
     * starts in night mode.
     */
    static
    {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }


    public App()
    {
        eventBus = EventBus.getDefault();
    }


    /**
     * The ads flag is stored as the string "true" or "false" in a user property. Call this only
     * after onCreate has set firebaseAnalytics.
     */
    public final void applyAnalyticsSettings(final boolean allowPersonalizedAds, final boolean analyticsCollectionEnabled)
    {
        firebaseAnalytics.setUserProperty("allow_personalized_ads", allowPersonalizedAds ? "true" : "false");
        firebaseAnalytics.setAnalyticsCollectionEnabled(analyticsCollectionEnabled);
    }


    @Override
    public final void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files so classes inside them can be loaded.
        MultiDex.install(this);
    }


    @Override
    public final void onCreate()
    {
        super.onCreate();
        // This is set first, so code later in onCreate that reaches App.instance sees this object.
        // Before onCreate the field is null.
        instance = this;


        executorSupplier = DefaultExecutorSupplier.getInstance();
        // Normally done by FirebaseInitProvider before onCreate; a host that installs no content
        // providers leaves it to this call, which returns the existing app otherwise.
        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final SharedPreferences preferences = StorageHelper.getPreferences();
        // The resource defaults apply only while the user has never stored these preferences.
        final boolean analyticsEnabled = preferences.getBoolean(
                getString(R.string.settings_analytics_enabled_key),
                getResources().getBoolean(R.bool.settings_firebase_analytics_collection_enabled_default_value));
        applyAnalyticsSettings(
                preferences.getBoolean(
                        getString(R.string.settings_personalized_ads_key),
                        getResources().getBoolean(
                                R.bool.settings_google_analytics_default_allow_ad_personalization_signals_default_value)),
                analyticsEnabled);


        firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // Crashlytics uses the same preference key and default as analyticsEnabled but reads them
        // again on the background executor, so the value is applied after onCreate returns.
        executorSupplier.backgroundExecutor
                .execute(() -> firebaseCrashlytics.setCrashlyticsCollectionEnabled(
                        StorageHelper.getPreferences().getBoolean(
                                getString(R.string.settings_analytics_enabled_key),
                                getResources().getBoolean(
                                        R.bool.settings_firebase_analytics_collection_enabled_default_value))));


        // Remember the time of the very first launch
        if (preferences.getLong(Base64Utils.encodeString("KEY_FIRST_APP_LAUNCH_TIMESTAMP"), 0L) == 0L)
        {
            // The preference key is the encoded form of the string, and a stored 0 counts as
            // absent. The timestamp is therefore written on the first launch only and kept on
            // every later launch.
            final long currentTimeMillis = System.currentTimeMillis();
            preferences.edit()
                    .putLong(Base64Utils.encodeString("KEY_FIRST_APP_LAUNCH_TIMESTAMP"), currentTimeMillis)
                    .apply();
        }

        // The managers are built after instance and the Firebase objects exist, and each one
        // receives this App as its Context.
        shakeControl = new ShakeControl(this);
        scrumCardManager = new ScrumCardManager(this);
        scrumThemeManager = new ScrumThemeManager(this);
        inAppBillingManager = new InAppBillingManager(this);

        onlineRoomManager = new OnlineRoomManager(this);
        fontManager = new FontManager(this);


        // instance equals this here, so this is the same executor supplier fetched above; the task
        // runs off the main thread.
        instance.executorSupplier.networkExecutor.execute(new DeferredTask(this, 0));
    }

}  // end class ----------------------------------------------------------------------------------
