/*
 * Opens a color picker for one of four card-theme colors when a settings preference is clicked.
 * The pickerType chosen at construction selects both the ColorPickerDialogParams.Type and the
 * preference key string. Each branch otherwise does the same work: it builds the default theme,
 * loads the stored theme through StorageHelper, and passes both, with the type and key, to
 * HoloColorPickerDialogFragment.show on the SettingsActivity.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.Context;

import androidx.preference.Preference;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.dialog.ColorPickerDialogParams;
import com.prisafen.scrumpoker.dialog.HoloColorPickerDialogFragment;
import com.prisafen.scrumpoker.domain.CardTheme;
import com.prisafen.scrumpoker.helper.StorageHelper;

public final class ThemeColorPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settingsFragment;
    /**
     * Used to build the default theme and to load the stored one on every click.
     */
    public final Context context;
    public final SettingsActivity activity;
    // 0: background, 1: card background, 2: card text, anything else: card text shadow
    public final int pickerType;

    public ThemeColorPreferenceClickListener(SettingsFragment settingsFragment, Context context, SettingsActivity activity, int pickerType) {
        this.pickerType = pickerType;
        this.settingsFragment = settingsFragment;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // For example, a listener built with pickerType 1 opens the picker for the card background
        // with the settings_theme_card_background_color_key preference, while a value such as 7 or
        // -1 falls to the final branch and edits the text shadow color.
        if (this.pickerType == 0) {
            CardTheme defaultTheme = CardTheme.Companion.createDefault(context);
            // Both themes are built again on every click, and nothing is cached in this listener.
            CardTheme systemTheme = StorageHelper.loadCardTheme(context);
            ColorPickerDialogParams params = new ColorPickerDialogParams(ColorPickerDialogParams.Type.BACKGROUND_COLOR, defaultTheme, systemTheme, settingsFragment.getString(R.string.settings_theme_background_color_key));
            HoloColorPickerDialogFragment.show(activity, params);
            // Returning true tells the preference framework the click was handled, so no default
            // click behaviour follows.
            return true;
        } else if (this.pickerType == 1) {
            CardTheme defaultTheme = CardTheme.Companion.createDefault(context);
            CardTheme systemTheme = StorageHelper.loadCardTheme(context);
            ColorPickerDialogParams params = new ColorPickerDialogParams(ColorPickerDialogParams.Type.CARD_BACKGROUND_COLOR, defaultTheme, systemTheme, settingsFragment.getString(R.string.settings_theme_card_background_color_key));
            HoloColorPickerDialogFragment.show(activity, params);
            return true;
        }else if (this.pickerType == 2) {
            CardTheme defaultTheme = CardTheme.Companion.createDefault(context);
            CardTheme systemTheme = StorageHelper.loadCardTheme(context);
            ColorPickerDialogParams params = new ColorPickerDialogParams(ColorPickerDialogParams.Type.CARD_TEXT_COLOR, defaultTheme, systemTheme, settingsFragment.getString(R.string.settings_theme_card_text_color_key));
            HoloColorPickerDialogFragment.show(activity, params);
            return true;
        }else {
            CardTheme defaultTheme = CardTheme.Companion.createDefault(context);
            CardTheme systemTheme = StorageHelper.loadCardTheme(context);
            ColorPickerDialogParams params = new ColorPickerDialogParams(ColorPickerDialogParams.Type.CARD_TEXT_SHADOW_COLOR, defaultTheme, systemTheme, settingsFragment.getString(R.string.settings_theme_card_text_shadow_color_key));
            HoloColorPickerDialogFragment.show(activity, params);
            return true;
        }
    }
}
