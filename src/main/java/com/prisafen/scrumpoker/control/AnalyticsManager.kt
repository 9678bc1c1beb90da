/*
 * Turns the app's analytics keys, values and screens into Firebase Analytics events, logged
 * through the instance held by App; putSettingValue only fills a bundle the caller logs itself.
 */
package com.prisafen.scrumpoker.control

import android.os.Bundle
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.analytics.Key
import com.prisafen.scrumpoker.domain.analytics.Screen
import com.prisafen.scrumpoker.domain.analytics.Value
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsManager {

    @JvmStatic fun putSettingValue(params: Bundle, key: Key, isEnabled: Boolean) {
        val value = if (isEnabled) Value.SETTINGS_ENABLED else Value.SETTINGS_DISABLED
        params.putString(key.name, value.value)
    }

    @JvmStatic fun logSelectContent(key: Key, value: Value) {
        val params = Bundle()
        params.putString(key.name, value.value)
        // The key and value go in as one string parameter of a select-content event.
        App.instance.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

    @JvmStatic fun logScreenView(screen: Screen) {
        logScreenViewWithSuffix(screen, null)
    }

    /**
     * Example: a screen path 'room' with suffix '42' logs 'room/42'; a null or empty suffix logs
     * the path alone.
     */
    @JvmStatic fun logScreenViewWithSuffix(screen: Screen, suffix: String?) {
        var screenName: String = screen.path
        if (!suffix.isNullOrEmpty()) {
            screenName += "/$suffix"
        }
        val analytics = App.instance.firebaseAnalytics
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }
}
