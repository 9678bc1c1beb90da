/*
 * Returns the stored card theme when the theme setting is on, otherwise a default theme; the
 * setting counts as off when unset.
 */
package com.prisafen.scrumpoker.control

import android.content.Context
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.domain.CardTheme
import com.prisafen.scrumpoker.helper.StorageHelper

class ScrumThemeManager(private val context: Context) {

    fun getCurrentTheme(): CardTheme =
        if (StorageHelper.getBoolean(context, R.string.settings_theme_key, false)) {
            StorageHelper.loadCardTheme(context)
        } else {
            CardTheme.createDefault(context)
        }
}
