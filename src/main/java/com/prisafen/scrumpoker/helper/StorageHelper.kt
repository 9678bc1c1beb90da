/*
 * Reads and writes app settings and state in the default shared preferences file, which
 * preferences fetches from App.instance on every access. Values from the settings screen are
 * looked up by string-resource keys, with resource or literal defaults. Other values use keys
 * passed through Base64Utils.encodeString, and purchased item ids are kept as reversed Base64 of
 * Gson JSON. Saves of purchases, the selected deck and the interstitial flag end with
 * requestBackup, and purchase id reads and writes are synchronized on this object.
 */
package com.prisafen.scrumpoker.helper

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import prisafen.android.scrum.poker.R
import com.prisafen.scrumpoker.app.App
import com.prisafen.scrumpoker.domain.CardTheme
import com.prisafen.scrumpoker.domain.ScrumCardDeck
import com.prisafen.scrumpoker.utils.Base64Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

object StorageHelper {

    /**
     * This file name matches the default shared preferences file, so values saved by the settings
     * screen are read here. Taken from the current App each time.
     */
    @JvmStatic
    val preferences: SharedPreferences
        get() = App.instance.run { getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE) }
    // Encoded once here and once more on every read and write.
    private val iabPurchasedItemIdsKey = Base64Utils.encodeString("KEY_IAB_PURCHASED_ITEM_IDS")
    /**
     * Shared by all JSON reads and writes in this object.
     */
    private val gson = Gson()

    @JvmStatic
    fun requestBackup(context: Context) {
        // Only tells the system that backup data changed; the system decides when the backup
        // actually runs.
        val backupManager = BackupManager(context)
        backupManager.dataChanged()
    }

    @JvmStatic
    fun loadCardTheme(context: Context): CardTheme {
        // Starts from the default theme so each missing preference keeps its default value; the
        // stored colors and the border flag are then copied over it.
        val cardTheme = CardTheme.createDefault(context)
        val backgroundColor = preferences.getInt(context.getString(R.string.settings_theme_background_color_key), cardTheme.backgroundColor)
        val cardBackgroundColor = preferences.getInt(context.getString(R.string.settings_theme_card_background_color_key), cardTheme.cardBackgroundColor)
        val cardBorderColor = preferences.getInt(context.getString(R.string.settings_theme_card_border_color_key), cardTheme.cardBorderColor)
        val cardTextColor = preferences.getInt(context.getString(R.string.settings_theme_card_text_color_key), cardTheme.cardNumberColor)
        val cardShadowColor = preferences.getInt(context.getString(R.string.settings_theme_card_text_shadow_color_key), cardTheme.cardShadowColor)
        val hasBorder = preferences.getBoolean(context.getString(R.string.settings_theme_card_text_shadow_spread_key), cardTheme.hasBorder)

        cardTheme.backgroundColor = backgroundColor
        // Only a changed card background sets changed, which makes ScrumCardView.refresh rebuild
        // the cached background drawable instead of reusing it.
        if (cardTheme.cardBackgroundColor != cardBackgroundColor) {
            cardTheme.cardBackgroundColor = cardBackgroundColor
            cardTheme.changed = true
        }
        cardTheme.cardBorderColor = cardBorderColor
        cardTheme.cardNumberColor = cardTextColor
        cardTheme.cardShadowColor = cardShadowColor
        cardTheme.hasBorder = hasBorder
        return cardTheme
    }

    @JvmStatic
    @Synchronized
    fun getIABPurchasedItemIds(context: Context): ArrayList<String> {
        val result = ArrayList<String>()
        // The lookup key is the already encoded key encoded a second time; saveIABPurchasedItemIds
        // uses the same double encoding, so both must change together.
        val json = preferences.getString(Base64Utils.encodeString(iabPurchasedItemIdsKey), null)
        // A missing or empty value returns an empty list.
        if (json != null && json.isNotEmpty()) {
            // Stored value is the Base64 of the JSON list, reversed.
            val revertedBase64 = StringBuilder(json).reverse().toString()
            val jsonToParse = Base64Utils.decodeString(revertedBase64)
            // Malformed JSON is swallowed and leaves the result empty; a JSON null also leaves it
            // empty.
            try {
                val listType = object : TypeToken<ArrayList<String>>() {}.type
                val list: List<String>? = gson.fromJson(jsonToParse, listType)
                if (list != null) {
                    result.addAll(list)
                }
            } catch (e: JsonSyntaxException) {
            }
        }
        return result
    }

    @JvmStatic
    fun isAnimationsDisabled(context: Context): Boolean {
        // The default comes from a boolean resource and is used until the settings screen saves a
        // value.
        val key = context.resources.getString(R.string.settings_disable_all_animations_key)
        val defaultValue = context.resources.getBoolean(R.bool.settings_disable_all_animations_default_value)
        val isDisabled = preferences.getBoolean(key, defaultValue)
        return isDisabled
    }

    fun isTapCardToGoBack(context: Context): Boolean {
        val key = context.resources.getString(R.string.settings_tap_card_to_go_back_key)
        val defaultValue = context.resources.getBoolean(R.bool.settings_tap_card_to_go_back_default_value)
        return preferences.getBoolean(key, defaultValue)
    }

    fun getSelectedFontName(context: Context): String? {
        // Both key and value are Base64 encoded; a missing or empty value gives null rather than a
        // decoded empty name.
        val name = preferences.getString(Base64Utils.encodeString("KEY_SELECTED_FONT_NAME"), null)
        return if (name == null || name.isEmpty()) null else Base64Utils.decodeString(name)
    }

    fun getShakeGravity(context: Context): Int {
        val shakeGravityKey = context.getString(R.string.settings_shake_gravity_key)
        // The value is stored as a string and parsed here; an absent value means 2, and a
        // non-numeric stored string throws NumberFormatException.
        return preferences.getString(shakeGravityKey, "2")!!.toInt()
    }

    fun getShakeSensitivity(context: Context): Int {
        val shakeSensitivityKey = context.getString(R.string.settings_shake_sensitivity_key)
        // Uses the same string storage as the gravity setting, defaulting to 1.
        return preferences.getString(shakeSensitivityKey, "1")!!.toInt()
    }

    @JvmStatic
    @Synchronized
    fun saveIABPurchasedItemIds(context: Context, itemIds: ArrayList<String>) {
        // Inverse of getIABPurchasedItemIds: for example the list ["x"] becomes JSON, then Base64,
        // and that text is reversed character by character before it is stored.
        val json = Base64Utils.encodeString(gson.toJson(itemIds))
        val revertedBase64 = StringBuilder(json).reverse().toString()
        preferences.edit().putString(Base64Utils.encodeString(iabPurchasedItemIdsKey), revertedBase64).apply()
        requestBackup(context)
    }


    @JvmStatic
    fun saveApiToken(context: Context, apiToken: String?) {
        // The token is stored as given under an encoded key; putString with null removes the
        // entry.
        preferences.edit().putString(Base64Utils.encodeString("api_token"), apiToken).apply()
    }

    fun getApiToken(context: Context): String? {
        return preferences.getString(Base64Utils.encodeString("api_token"), null)
    }

    fun getBoolean(context: Context, @StringRes keyRes: Int, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(context.getString(keyRes), defaultValue)
    }

    /**
     * Decks stored as a JSON list; a missing or unparseable value gives no decks.
     */
    fun getCustomScrumCardDecks(context: Context): List<ScrumCardDeck> {
        val json = preferences.getString(Base64Utils.encodeString("KEY_CUSTOM_SCRUM_CARD_DECKS"), null)
        return try {
            // A missing value leaves the whole function through return emptyList(); a stored JSON
            // null makes Gson return null, which also becomes an empty list.
            gson.fromJson<ArrayList<ScrumCardDeck>>(json ?: return emptyList(), CustomScrumCardDecksListType().type) ?: emptyList()
        } catch (e: JsonSyntaxException) {
            emptyList()
        }
    }

    fun getSelectedScrumCardDeckId(context: Context): Int {
        // Returns 0 when no deck id was ever saved.
        return preferences.getInt(Base64Utils.encodeString("KEY_SELECTED_SCRUM_CARD_DECK_ID"), 0)
    }

    fun saveSelectedScrumCardDeckId(context: Context, deckId: Int) {
        preferences.edit().putInt(Base64Utils.encodeString("KEY_SELECTED_SCRUM_CARD_DECK_ID"), deckId).apply()
        requestBackup(context)
    }

    @JvmStatic
    fun onInterstitialShown(context: Context) {
        // After an interstitial the ads flag is stored as false, and a backup is requested.
        preferences.edit().putBoolean(Base64Utils.encodeString("KEY_ADS_ENABLED_BY_USER"), false).apply()
        requestBackup(context)
    }
}
