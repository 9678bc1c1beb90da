/*
 * Runs the settings screen. It inflates the preference XML, binds each preference by key, and
 * wires listeners that store extra flags through StorageHelper, request backups, show ad or
 * account-deletion dialogs and open legal pages. refreshState is the central resync: it runs on
 * resume, after any shared-preference change while resumed, and from AccountDeleteCallback. It
 * recomputes enabled states, summaries (through updateSummaries) and colour icons from app-wide
 * managers. The listener lambdas are fields that reach lateinit preferences, so they can only run
 * after onCreatePreferences has bound them. A delayed scroll-and-click path stores its target in
 * pendingPreference and drives it through two Handler runnables, which onPause cancels.
 */
package com.prisafen.scrumpoker.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import prisafen.android.scrum.poker.R

import com.prisafen.scrumpoker.activity.SettingsActivity
import com.prisafen.scrumpoker.activity.WebViewActivity
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.control.AnalyticsManager
import com.prisafen.scrumpoker.control.OnlineRoomManager
import com.prisafen.scrumpoker.control.ShakeControl
import com.prisafen.scrumpoker.domain.analytics.Key
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.domain.analytics.Value
import com.prisafen.scrumpoker.helper.StorageHelper
import com.prisafen.scrumpoker.utils.AdUtils
import com.prisafen.scrumpoker.utils.Base64Utils
import com.prisafen.scrumpoker.utils.Utilities

import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Taken from App.instance in onCreate. updateSummaries and refreshState read accelerometer
     * presence and the current user from these.
     */
    lateinit var shakeControl: ShakeControl
    lateinit var onlineRoomManager: OnlineRoomManager

    lateinit var fontPreference: ListPreference

    lateinit var privacyPolicyPreference: Preference
    lateinit var termsPreference: Preference
    lateinit var deleteAccountPreference: Preference
    lateinit var keepScreenOnPreference: Preference

    lateinit var shakeGravityPreference: Preference
    lateinit var shakeSensitivityPreference: Preference
    lateinit var shakePreference: SwitchPreferenceCompat

    lateinit var showAdsPreference: SwitchPreferenceCompat
    lateinit var showInterstitialPreference: Preference
    lateinit var personalizedAdsPreference: SwitchPreferenceCompat

    lateinit var tapPreference: SwitchPreferenceCompat
    lateinit var tapCardToGoBackPreference: SwitchPreferenceCompat
    lateinit var disableAnimationsPreference: SwitchPreferenceCompat
    lateinit var autoRefreshPreference: SwitchPreferenceCompat

    lateinit var backgroundColorPreference: Preference
    lateinit var cardBackgroundColorPreference: Preference
    lateinit var cardTextColorPreference: Preference
    lateinit var cardTextShadowColorPreference: Preference
    lateinit var textShadowSpreadPreference: SwitchPreferenceCompat

    lateinit var analyticsEnabledPreference: SwitchPreferenceCompat

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. Both runnables below are queued on it.
     */
    val handler = Handler()
    /**
     * Target for the delayed scroll and click. scrollAndClickPreferenceDelayed sets it, and only
     * performClickRunnable clears it, when that runnable fires with a target.
     */
    var pendingPreference: Preference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // PreferenceFragmentCompat.onCreate already calls onCreatePreferences. That method
        // therefore runs before shakeControl and onlineRoomManager are assigned, and must not use
        // them.
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        val application = App.instance

        shakeControl = application.shakeControl
        onlineRoomManager = application.onlineRoomManager
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Every findPreference below uses !!, so any key missing from this XML throws here when
        // the screen is built.
        addPreferencesFromResource(R.xml.tap_settings_framework_preferences)

        fontPreference = findPreference(getString(R.string.settings_font_key))!!

        privacyPolicyPreference = findPreference(getString(R.string.settings_legal_privacy_policy_key))!!
        termsPreference = findPreference(getString(R.string.settings_legal_terms_and_conditions_key))!!
        deleteAccountPreference = findPreference(getString(R.string.settings_account_delete_user_key))!!
        keepScreenOnPreference = findPreference(getString(R.string.settings_keep_screen_on_key))!!

        shakeGravityPreference = findPreference(getString(R.string.settings_shake_gravity_key))!!
        shakeSensitivityPreference = findPreference(getString(R.string.settings_shake_sensitivity_key))!!
        shakePreference = findPreference(getString(R.string.settings_shake_key))!!

        showAdsPreference = findPreference(getString(R.string.settings_show_ads_key))!!
        showInterstitialPreference = findPreference(getString(R.string.settings_show_interstitial_now_key))!!
        personalizedAdsPreference = findPreference(getString(R.string.settings_personalized_ads_key))!!

        tapPreference = findPreference(getString(R.string.settings_tap_key))!!
        tapCardToGoBackPreference = findPreference(getString(R.string.settings_tap_card_to_go_back_key))!!
        disableAnimationsPreference = findPreference(getString(R.string.settings_disable_all_animations_key))!!
        autoRefreshPreference = findPreference(getString(R.string.settings_auto_refresh_users_in_room_key))!!

        backgroundColorPreference = findPreference(getString(R.string.settings_theme_background_color_key))!!
        cardBackgroundColorPreference = findPreference(getString(R.string.settings_theme_card_background_color_key))!!
        cardTextColorPreference = findPreference(getString(R.string.settings_theme_card_text_color_key))!!
        cardTextShadowColorPreference = findPreference(getString(R.string.settings_theme_card_text_shadow_color_key))!!
        textShadowSpreadPreference = findPreference(getString(R.string.settings_theme_card_text_shadow_spread_key))!!

        analyticsEnabledPreference = findPreference(getString(R.string.settings_analytics_enabled_key))!!

        // Font and theme wiring needs a SettingsActivity. Under any other host, those preferences
        // get no listeners and the font list gets no entries from the font manager.
        val settingsActivity = activity as SettingsActivity?
        if (settingsActivity != null) {
            val settingsContext = settingsActivity.baseContext
            val fontManager = App.instance.fontManager
            // ListPreference pairs entries and entryValues by position, so the two maps must
            // iterate in matching order. Otherwise a font name would select another font's key.
            fontPreference.entries = fontManager.fontNames.values.toTypedArray()
            fontPreference.entryValues = fontManager.fontResIds.keys.toTypedArray()
            // The new value is also saved under a second key: the Base64Utils-encoded name, or
            // null for a null or empty selection, which putString treats as removal. Returning
            // true lets ListPreference persist its own key as well.
            fontPreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                val fontName = newValue as String?
                val encodedName = if (fontName != null && fontName.length != 0) Base64Utils.encodeString(fontName) else null
                StorageHelper.preferences.edit().putString(Base64Utils.encodeString("KEY_SELECTED_FONT_NAME"), encodedName).apply()
                StorageHelper.requestBackup(fontManager.context)
                true
            }

            // Each theme colour preference gets its own index, 0 to 3, in its listener. Click
            // handling lives in ThemeColorPreferenceClickListener.
            backgroundColorPreference.onPreferenceClickListener = ThemeColorPreferenceClickListener(this, settingsContext, settingsActivity, 0)
            cardBackgroundColorPreference.onPreferenceClickListener = ThemeColorPreferenceClickListener(this, settingsContext, settingsActivity, 1)
            cardTextColorPreference.onPreferenceClickListener = ThemeColorPreferenceClickListener(this, settingsContext, settingsActivity, 2)
            cardTextShadowColorPreference.onPreferenceClickListener = ThemeColorPreferenceClickListener(this, settingsContext, settingsActivity, 3)
        }

        // These three, plus showInterstitialPreference, share one click listener that dispatches
        // on the preference key.
        privacyPolicyPreference.onPreferenceClickListener = preferenceClickListener
        termsPreference.onPreferenceClickListener = preferenceClickListener
        deleteAccountPreference.onPreferenceClickListener = preferenceClickListener

        showAdsPreference.onPreferenceChangeListener = preferenceChangeListener
        showInterstitialPreference.onPreferenceClickListener = preferenceClickListener

        analyticsEnabledPreference.onPreferenceChangeListener = preferenceChangeListener
        personalizedAdsPreference.onPreferenceChangeListener = preferenceChangeListener
    }

    override fun onPause() {
        // Cancels any queued scroll or click so neither runs while paused. pendingPreference keeps
        // its value.
        handler.removeCallbacks(scrollToPendingRunnable)
        handler.removeCallbacks(performClickRunnable)
        // Unregistered here and registered again in onResume. Changes made while paused therefore
        // trigger no backup request or refresh until the refreshState call on resume.
        preferenceScreen.sharedPreferences!!.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences!!.registerOnSharedPreferenceChangeListener(this)
        AnalyticsManager.logScreenViewWithSuffix(Screen.SETTINGS, null)
        // Catches up on anything that changed while the listener was unregistered.
        refreshState()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.settings, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A detached fragment reports the item as unhandled.
        val context = context ?: return false

        if (item.itemId == R.id.menu_item_toggle_summary) {
            // Flips a stored flag: false or absent becomes true, and true becomes false. The
            // summaries are then rebuilt from it.
            val showSummary = !StorageHelper.preferences.getBoolean(Base64Utils.encodeString("KEY_SETTINGS_SHOW_SUMMARY"), false)
            StorageHelper.preferences.edit().putBoolean(Base64Utils.encodeString("KEY_SETTINGS_SHOW_SUMMARY"), showSummary).apply()
            updateSummaries(context)
            return true
        }

        return false
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Returns before refreshState when no context is attached. Any key change reaches this
        // method, including writes the fragment makes itself.
        StorageHelper.requestBackup(context ?: return)
        refreshState()
    }

    fun updateSummaries(context: Context) {
        // The flag chooses between filling every summary and clearing them all. Since refreshState
        // calls this each time, the flag is reapplied after every preference change.
        if (StorageHelper.preferences.getBoolean(Base64Utils.encodeString("KEY_SETTINGS_SHOW_SUMMARY"), false)) {
            // entry is the label matching the current value. It is null when none matches, which
            // leaves the summary empty.
            fontPreference.summary = fontPreference.entry?.toString()

            keepScreenOnPreference.setSummary(R.string.settings_keep_screen_on_summary)
            tapPreference.setSummaryOn(tapPreference.context.getString(R.string.settings_tap_summary_on))
            tapPreference.setSummaryOff(tapPreference.context.getString(R.string.settings_tap_summary_off))
            tapCardToGoBackPreference.setSummaryOn(tapCardToGoBackPreference.context.getString(R.string.settings_tap_card_to_go_back_summary_on))
            tapCardToGoBackPreference.setSummaryOff(tapCardToGoBackPreference.context.getString(R.string.settings_tap_card_to_go_back_summary_off))
            disableAnimationsPreference.setSummary(R.string.settings_disable_all_animations_summary)
            autoRefreshPreference.setSummary(R.string.settings_auto_refresh_users_in_room_summary)

            // The stored gravity index selects both the label from shake_gravity_list and the
            // number from ShakeControl.gravityTable, so it must be valid for both. %f prints six
            // decimals in the default locale, e.g. 1.5 as 1.500000, or 1,500000 where a comma is
            // the decimal mark.
            shakeGravityPreference.summary = resources.getString(R.string.settings_shake_gravity_summary, resources.getTextArray(R.array.shake_gravity_list)[StorageHelper.getShakeGravity(context)], String.format(Locale.getDefault(), "%f", ShakeControl.gravityTable[StorageHelper.getShakeGravity(context)]))
            shakeSensitivityPreference.summary = resources.getString(R.string.settings_shake_sensitivity_summary, resources.getTextArray(R.array.shake_sensitivity_list)[StorageHelper.getShakeSensitivity(context)])

            // With an accelerometer, the plain summary is cleared so the on/off summaries show.
            // Without one, the on/off texts are cleared and a fixed not-supported text is shown.
            if (shakeControl.accelerometer != null) {
                shakePreference.setSummaryOn(shakePreference.context.getString(R.string.settings_shake_summary_on))
                shakePreference.setSummaryOff(shakePreference.context.getString(R.string.settings_shake_summary_off))
                shakePreference.summary = null
            } else {
                shakePreference.setSummaryOn(null)
                shakePreference.setSummaryOff(null)
                shakePreference.setSummary(R.string.settings_shake_not_supported_summary)
            }

            showAdsPreference.setSummary(R.string.settings_show_ads_summary)
            showInterstitialPreference.setSummary(R.string.settings_show_interstitial_now_summary)
            personalizedAdsPreference.setSummary(R.string.settings_personalized_ads_summary)
            analyticsEnabledPreference.setSummary(R.string.settings_analytics_enabled_summary)
            textShadowSpreadPreference.setSummary(R.string.settings_theme_text_shadow_spread_summary)

            // Colour summaries are hex strings of the current theme's colours. The icons for the
            // same colours are set in refreshState.
            val scrumTheme = App.instance.scrumThemeManager.getCurrentTheme()
            backgroundColorPreference.summary = Utilities.toHexColor(scrumTheme.backgroundColor)
            cardBackgroundColorPreference.summary = Utilities.toHexColor(scrumTheme.cardBackgroundColor)
            cardTextColorPreference.summary = Utilities.toHexColor(scrumTheme.cardNumberColor)
            cardTextShadowColorPreference.summary = Utilities.toHexColor(scrumTheme.cardShadowColor)

        } else {
            fontPreference.summary = null

            keepScreenOnPreference.summary = null
            tapPreference.setSummaryOn(null)
            tapPreference.setSummaryOff(null)
            tapCardToGoBackPreference.setSummaryOn(null)
            tapCardToGoBackPreference.setSummaryOff(null)
            disableAnimationsPreference.summary = null
            autoRefreshPreference.summary = null

            shakeGravityPreference.summary = null
            shakeSensitivityPreference.summary = null
            shakePreference.setSummaryOn(null)
            shakePreference.setSummaryOff(null)
            shakePreference.summary = null

            showAdsPreference.summary = null
            showInterstitialPreference.summary = null
            personalizedAdsPreference.summary = null
            analyticsEnabledPreference.summary = null
            textShadowSpreadPreference.summary = null

            backgroundColorPreference.summary = null
            cardBackgroundColorPreference.summary = null
            cardTextColorPreference.summary = null
            cardTextShadowColorPreference.summary = null
        }
    }

    fun refreshState() {
        // Called from the lifecycle, the listeners and AccountDeleteCallback. A detached fragment
        // skips the whole refresh.
        val context = context ?: return

        showAdsPreference.isChecked = AdUtils.isAdsEnabled(context)

        val isAlwaysRewarded = AdUtils.isAdsAvailable(context)
        // Re-enabled on each refresh while ads are available. This undoes the disabling done after
        // a rewarded ad is requested.
        showInterstitialPreference.isEnabled = isAlwaysRewarded

        shakePreference.isEnabled = shakeControl.accelerometer != null

        // Signed in means a current user with a non-null apiToken. A null user or a null token
        // disables deletion and switches the summary text.
        val signedIn = onlineRoomManager.currentUser?.apiToken != null
        deleteAccountPreference.isEnabled = signedIn
        deleteAccountPreference.setSummary(if (signedIn) R.string.settings_account_delete_user_summary else R.string.settings_account_delete_user_summary_signed_out)

        updateSummaries(context)

        // Each icon is a fresh mutated drawable tinted with one theme colour.
        val scrumTheme = App.instance.scrumThemeManager.getCurrentTheme()
        backgroundColorPreference.icon = createSingleColorIcon(context, scrumTheme.backgroundColor)
        cardBackgroundColorPreference.icon = createSingleColorIcon(context, scrumTheme.cardBackgroundColor)
        cardTextColorPreference.icon = createSingleColorIcon(context, scrumTheme.cardNumberColor)
        cardTextShadowColorPreference.icon = createSingleColorIcon(context, scrumTheme.cardShadowColor)
    }

    val preferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
        val isChecked = newValue == true
        // Without a SettingsActivity host, the change is accepted with no side effects.
        val activity = activity as? SettingsActivity ?: return@OnPreferenceChangeListener true
        when (preference) {
            showAdsPreference -> {
                // Only turning ads off is intercepted. Example: switch on, newValue false, no
                // remove_advertisements purchase and ads available; the chooser is shown, the
                // switch stays on and returning false vetoes the change. With the purchase, or
                // with ads unavailable, the flag below is stored as false.
                if (showAdsPreference.isChecked && newValue == false) {
                    val hasPremium = App.instance.inAppBillingManager.purchasedItems.contains("remove_advertisements")
                    val isAlwaysRewarded = AdUtils.isAdsAvailable(activity)
                    if (!hasPremium && isAlwaysRewarded) {
                        (activity)
                                .showAdvertisementChooser()
                        showAdsPreference.isChecked = true
                        return@OnPreferenceChangeListener false
                    }
                }
                // Mirrors the choice into a separate Base64Utils-keyed flag and requests a backup.
                // Returning true then lets the switch persist its own key.
                StorageHelper.preferences.edit().putBoolean(Base64Utils.encodeString("KEY_ADS_ENABLED_BY_USER"), isChecked).apply()
                StorageHelper.requestBackup(activity)
            }
            // This listener runs before the switch stores newValue. The changed switch therefore
            // passes isChecked, while the other passes its current state.
            personalizedAdsPreference -> App.instance.applyAnalyticsSettings(isChecked, analyticsEnabledPreference.isChecked)
            analyticsEnabledPreference -> App.instance.applyAnalyticsSettings(personalizedAdsPreference.isChecked, isChecked)
            else -> {
            }
        }
        true
    }

    val preferenceClickListener = Preference.OnPreferenceClickListener { preference ->
        val activity = activity as? SettingsActivity
                ?: return@OnPreferenceClickListener false
        val key = preference.key
        // Matches on key strings rather than Preference instances. Any Preference carrying one of
        // these keys, such as the one performClickRunnable passes in, takes the same branch.
        when (key) {
            privacyPolicyPreference.key -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("file", WebViewActivity.HtmlFile.PrivacyPolicy)
                activity.startActivity(intent)
            }
            termsPreference.key -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("file", WebViewActivity.HtmlFile.TermsAndConditions)
                activity.startActivity(intent)
            }
            // Disabled after a rewarded ad is requested so it cannot be started twice.
            // refreshState re-enables it while AdUtils.isAdsAvailable still holds.
            showInterstitialPreference.key -> {
                if (AdUtils.isAdsAvailable(activity)) {
                    activity.showRewardedAd(true)
                    AnalyticsManager.logSelectContent(Key.ITEM_SHOW_INTERSTITIAL_NOW, Value.INTERACTION_CLICK)
                    showInterstitialPreference.isEnabled = false
                }
            }
            deleteAccountPreference.key -> {
                // Disabled while the confirmation dialog is up, so a second tap cannot open
                // another one. refreshState restores it from the signed-in state. The yes button
                // hands off to AccountDeleteClickListener.
                deleteAccountPreference.isEnabled = false
                AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_account_delete_user_title)
                        .setMessage(R.string.dialog_account_delete_user_message)
                        .setPositiveButton(R.string.dialog_account_delete_user_button_yes, AccountDeleteClickListener(this@SettingsFragment, activity))
                        .setNegativeButton(R.string.dialog_account_delete_user_button_no, EmptyDialogClickListener())
                        .setOnDismissListener(SettingsDismissListener(this@SettingsFragment, 2))
                        .create().show()
            }
            else -> return@OnPreferenceClickListener false
        }
        // Marks the click as handled for the four keys above.
        true
    }

    /**
     * Scrolls to the preference with this key and clicks it once delayMs have passed. Key 0 opens
     * nothing.
     */
    fun scrollAndClickPreferenceDelayed(keyRes: Int, delayMs: Long) {
        // With keyRes 0, pendingPreference keeps its previous value. If that value is null, or
        // findPreference finds no match, the runnable does nothing.
        if (keyRes != 0) {
            pendingPreference = findPreference(getString(keyRes))
        }
        // Posting again does not cancel an earlier post of the same runnable, so both run. The
        // first click clears pendingPreference, and the later click then finds null.
        handler.postDelayed(scrollToPendingRunnable, delayMs)
    }

    // Scrolls to the pending preference, then clicks it after a short delay.
    val scrollToPendingRunnable = Runnable {
        val pending = pendingPreference ?: return@Runnable
        scrollToPreference(pending)
        // The click is queued 500 ms after the scroll request.
        handler.postDelayed(performClickRunnable, 500)
    }

    val performClickRunnable = Runnable {
        val pending = pendingPreference ?: return@Runnable
        // Cleared before the click, so a repeated post cannot click the same target twice.
        pendingPreference = null
        // Goes straight to preferenceClickListener instead of Preference.performClick. Only the
        // four keys that listener handles react; switches and other keys are not toggled.
        preferenceClickListener.onPreferenceClick(pending)
    }

    companion object {
        @JvmStatic
        fun createSingleColorIcon(context: Context, @ColorInt color: Int): GradientDrawable {
            val resources = context.resources
            // The drawable resource must inflate to a GradientDrawable, or this cast throws. Mutated,
            // so each icon keeps its own colour instead of sharing the resource's state.
            val drawable = resources.getDrawable(R.drawable.settings_theme_single_color_icon).mutate() as GradientDrawable
            drawable.setColor(color)
            return drawable
        }
    }

}
