/*
 * Runs one deferred job on whatever thread executes it, choosing the job by an integer type and
 * casting the untyped payload to match. The settings job reads each user preference, falls back to
 * a default or resource value when it is unset, puts it into one Bundle through AnalyticsManager
 * or as plain strings, and sends that Bundle as a single analytics event. Shake details and theme
 * colours are added only when those features are on. A payload whose class does not fit the task
 * type fails its cast at run time.
 */
package com.prisafen.scrumpoker.control

import android.content.Context
import android.os.Bundle
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.analytics.Key
import com.prisafen.scrumpoker.domain.analytics.Value
import com.prisafen.scrumpoker.event.BaseEvent
import com.prisafen.scrumpoker.helper.StorageHelper
import com.prisafen.scrumpoker.utils.AdUtils
import com.prisafen.scrumpoker.utils.Utilities
import java.util.Locale

/**
 * mPayload's expected class depends on mTaskType: a Context for 0, a BaseEvent for 1, and an
 * OnlineRoomManager for any other value.
 */
class DeferredTask(val mPayload: Any, val mTaskType: Int) : Runnable {

    override fun run() {
        // 0: report user settings, 1: post an event, otherwise: room manager task
        when (mTaskType) {
            0 -> logUserSettings(mPayload as Context)
            // The event is posted on the app-wide event bus when run executes, not when the task
            // is built.
            1 -> App.instance.eventBus.post(mPayload as BaseEvent)
            else -> (mPayload as OnlineRoomManager).restoreSignIn()
        }
    }

    /**
     * Each block reads one setting and writes it under its own key; the Bundle is logged only
     * after all blocks finish.
     */
    private fun logUserSettings(context: Context) {
        // Settings
        val analyticsBackground = Bundle()
        run {
            run {
                AnalyticsManager.putSettingValue(
                    analyticsBackground,
                    Key.SETTINGS_AD_BANNER,
                    AdUtils.isAdsEnabled(context)
                )
            }
            run {
                val keyKeepScreenOn = context.resources.getString(R.string.settings_keep_screen_on_key)
                // An unset keep-screen-on preference counts as true.
                val keepScreenOn = StorageHelper.preferences.getBoolean(keyKeepScreenOn, true)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_KEEP_SCREEN_ON, keepScreenOn)
            }
            run {
                val drawerIndicator = StorageHelper.preferences.getBoolean(context.getString(R.string.settings_menu_drawer_indicator_key), true)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_MENU_DRAWER_INDICATOR, drawerIndicator)
            }
            run {
                val keyTap = context.resources.getString(R.string.settings_tap_key)
                // Tap defaults to false, while the drawer indicator above defaults to true.
                val tap = StorageHelper.preferences.getBoolean(keyTap, false)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_TAP, tap)
            }
            run {
                val tapCardToGoBack = StorageHelper.isTapCardToGoBack(context)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_TAP_CARD_TO_GO_BACK, tapCardToGoBack)
            }
            run {
                val disableAnimations = StorageHelper.isAnimationsDisabled(context)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_DISABLE_ALL_ANIMATIONS, disableAnimations)
            }
            run {
                val keyShowStartupQuotes = context.getString(R.string.settings_show_startup_quotes_key)
                // The default comes from a boolean resource, so an unset preference logs whatever
                // that resource defines.
                val valueShowStartupQuotes = context.resources.getBoolean(R.bool.settings_show_startup_quotes_default_value)
                val showStartupQuotes = StorageHelper.preferences.getBoolean(keyShowStartupQuotes, valueShowStartupQuotes)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_SHOW_STARTUP_QUOTES, showStartupQuotes)
            }
            run {
                val keyAutoRefreshUsersInRoom = context.resources.getString(R.string.settings_auto_refresh_users_in_room_key)
                val autoRefreshUsersInRoom = StorageHelper.preferences.getBoolean(
                    keyAutoRefreshUsersInRoom,
                    context.resources.getBoolean(R.bool.settings_auto_refresh_users_in_room_default_value)
                )
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_AUTO_UPDATE_USERS_IN_ROOM, autoRefreshUsersInRoom)
            }
            run {
                val shakeControl = App.instance.shakeControl
                // Shake counts as allowed only when an accelerometer is present and the control is
                // enabled; otherwise the gravity and sensitivity keys are left out of the Bundle.
                val allowShake = shakeControl.accelerometer != null && shakeControl.isEnabled
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_SHAKE, allowShake)
                if (allowShake) {
                    analyticsBackground.putString(
                        "shake_gravity",
                        String.format(Locale.US, "%s", shakeControl.gravity)
                    )
                    // Thresholds are matched by exact float equality: 2.0 logs high, 7.0 medium
                    // and 9.0 low. Any other value, such as 5.0, gives null and no
                    // shake_sensitivity key.
                    val sensitivity: Value? = when (shakeControl.shakeThreshold) {
                        2.0f -> Value.SETTINGS_SHAKE_SENSITIVITY_HIGH
                        9.0f -> Value.SETTINGS_SHAKE_SENSITIVITY_LOW
                        7.0f -> Value.SETTINGS_SHAKE_SENSITIVITY_MEDIUM
                        else -> null
                    }
                    sensitivity
                        ?.apply {
                            analyticsBackground.putString(
                                "shake_sensitivity",
                                value
                            )
                        }
                }
            }
            run {
                val allowCustomTheme = StorageHelper.preferences.getBoolean(context.getString(R.string.settings_theme_key), false)
                AnalyticsManager.putSettingValue(analyticsBackground, Key.SETTINGS_THEME, allowCustomTheme)
                // Colours are read from the saved card theme only when the custom theme preference
                // is on, and each is logged as a hex string through Utilities.toHexColor.
                if (allowCustomTheme) {
                    val colorBackground: Int
                    val colorCardBackground: Int
                    val colorCardForeground: Int
                    val colorCardForegroundShadow: Int
                    val theme = StorageHelper.loadCardTheme(context)
                    colorBackground = theme.backgroundColor
                    colorCardBackground = theme.cardBackgroundColor
                    colorCardForeground = theme.cardNumberColor
                    colorCardForegroundShadow = theme.cardShadowColor
                    analyticsBackground.putString(
                        "theme_background_color",
                        Utilities.toHexColor(colorBackground)
                    )
                    analyticsBackground.putString(
                        "theme_card_background_color",
                        Utilities.toHexColor(colorCardBackground)
                    )
                    analyticsBackground.putString(
                        "theme_card_foreground_color",
                        Utilities.toHexColor(colorCardForeground)
                    )
                    analyticsBackground.putString(
                        "theme_card_foreground_shadow_color",
                        Utilities.toHexColor(colorCardForegroundShadow)
                    )
                }
            }
            run {
                val selectedFontName = StorageHelper.getSelectedFontName(context)
                // A null font name is logged as the literal "none".
                analyticsBackground.putString(
                    "selected_font_name",
                    selectedFontName ?: "none"
                )
            }
        }
        // The event name is fixed, so every run produces one load_user_settings event that carries
        // all the keys gathered above.
        App.instance.firebaseAnalytics.logEvent("load_user_settings", analyticsBackground)
    }
}
