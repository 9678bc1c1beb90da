/*
 * Opens the settings screen and can make it jump to one preference on arrival. launch() puts an
 * AutoOpen value in the "auto_open" extra. onCreate() reads it back and asks the SettingsFragment
 * from the layout to scroll to and click that preference's key after 500 ms. The activity also
 * shows a dialog that cannot be dismissed and offers three choices: cancel, buy ad removal, or
 * watch a rewarded ad. Each choice is logged to analytics.
 */
package com.prisafen.scrumpoker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Value;
import com.prisafen.scrumpoker.fragment.SettingsFragment;
import com.prisafen.scrumpoker.fragment.dialog.AdvertisementChooserDialogFragment;

import java.io.Serializable;

public class SettingsActivity
        extends InterstitialBaseActivity
{
    public enum AutoOpen
    {
        /**
         * None carries 0 instead of a string resource, and onCreate forwards it unchanged, so the
         * fragment receives 0 as the key.
         */
        None(0),
        PrivacyPolicy(R.string.settings_legal_privacy_policy_key),
        TermsAndConditions(R.string.settings_legal_terms_and_conditions_key);


        public final int preferenceKeyRes;


        AutoOpen(final int preferenceKeyRes)
        {
            this.preferenceKeyRes = preferenceKeyRes;
        }
    }  // end enum ---------------------------------------------------------------------------------


    public static void launch(
            @NonNull final FragmentActivity parent,
            final boolean withTransitionAnimation,
            @NonNull final AutoOpen autoOpen)
    {
        final Intent intent = new Intent(parent.getApplicationContext(), SettingsActivity.class);
        // The enum travels as a Serializable extra, and the key "auto_open" must match the one
        // read in onCreate.
        intent.putExtra("auto_open", autoOpen);
        parent.startActivity(intent);

        // This must follow startActivity to affect this transition; (0, 0) turns the animation
        // off.
        if (withTransitionAnimation)
            parent.overridePendingTransition(R.anim.transition_left_in, R.anim.transition_left_out);
        else
            parent.overridePendingTransition(0, 0);
    }


    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setProgressVisible(false);


        final Intent intent = getIntent();
        final Serializable serializable = intent.getSerializableExtra("auto_open");
        // A missing extra returns null and fails this test, so nothing is auto-opened.
        if (serializable instanceof final AutoOpen autoOpen)
        {
            // The fragment is declared in the layout, so it can be found by id only after
            // setContentView has run.
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
            if (fragment instanceof final SettingsFragment settingsFragment)
                settingsFragment.scrollAndClickPreferenceDelayed(autoOpen.preferenceKeyRes, 500L);
        }
    }


    @Override
    public final boolean showsUpButton()
    {
        return true;
    }


    public final void showAdvertisementChooser()
    {
        final AdvertisementChooserDialogFragment dialogFragment = new AdvertisementChooserDialogFragment();
        // optionId is one of the DialogInterface button constants; any other value matches no case
        // and logs nothing.
        final AdvertisementChooserDialogFragment.OnClickListener clickListener = (optionId) ->
        {
            final Key itemId = Key.ITEM_DIALOG_AD_CHOOSER;

            switch (optionId)
            {
                case DialogInterface.BUTTON_NEUTRAL:
                {
                    AnalyticsManager.logSelectContent(itemId, Value.DIALOG_AD_CHOOSER_CANCEL);
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE:
                {
                    // The product id "remove_advertisements" is passed to the billing manager, and
                    // this activity hosts the purchase flow.
                    App.instance.inAppBillingManager.launchPurchaseFlow(SettingsActivity.this, "remove_advertisements");
                    AnalyticsManager.logSelectContent(itemId, Value.DIALOG_AD_CHOOSER_IAB_REMOVE_ADS);
                    break;
                }
                case DialogInterface.BUTTON_POSITIVE:
                {
                    showRewardedAd(true);
                    AnalyticsManager.logSelectContent(itemId, Value.DIALOG_AD_CHOOSER_SHOW_INTERSTITIAL);
                    break;
                }
            }
        };

        dialogFragment.setClickListener(clickListener);
        // The dialog cannot be cancelled, so back presses and outside touches do not close it;
        // only a button can.
        dialogFragment.setCancelable(false);
        // The class name is the fragment tag, so the dialog can be looked up later by that name.
        dialogFragment.show(getSupportFragmentManager(), AdvertisementChooserDialogFragment.class.getName());
    }

}  // end class ----------------------------------------------------------------------------------
