/*
 * Checks the settings screen end to end. Each switch, list and colour preference is changed
 * through the UI, then the test reads the stored value the way the app does, and where it matters
 * starts the affected screen again to see the change applied. openSettings turns the intent
 * started by a drawer row or a launch helper into a running SettingsActivity, and keeps the
 * activity and its fragment in fields. pref, flip, choose and the other helpers use those fields,
 * so each test must call openSettings first. The tests also expect changes to tell the backup
 * manager that data changed, and legal pages to open in a web view from bundled assets.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.activity.StartupQuotesActivity;
import com.prisafen.scrumpoker.activity.WebViewActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.dialog.HoloColorPickerDialogFragment;
import com.prisafen.scrumpoker.fragment.FragmentHelper;
import com.prisafen.scrumpoker.fragment.SettingsFragment;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.helper.TheBackupAgent;
import com.prisafen.scrumpoker.ui.widget.ScrumCardView;
import com.prisafen.scrumpoker.utils.Base64Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prisafen.android.scrum.poker.R;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Read when the test instance is created, once Robolectric has set up the application.
     */
    private final Context app = App.instance;
    /**
     * Set by openSettings; null until it runs.
     */
    private SettingsActivity settings;
    private SettingsFragment fragment;

    @Test
    public void switchesActWhereTheAppReadsThemAndRequestBackup() {
        HomeActivity home = AppTestSupport.startHome();
        // Keep-screen-on is on by default, so the container holds it before the switch is flipped.
        assertTrue(home.<View>findViewById(R.id.container).getKeepScreenOn());
        openSettings(AppTestSupport.clickDrawerRow(home, FragmentHelper.FRAGMENT_SETTINGS));
        // Idling 2 s shows that nothing opens by itself when settings is reached from the drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(settings).getNextStartedActivity());
        // No accelerometer here: shake cannot be switched on.
        assertFalse(pref(R.string.settings_shake_key).isEnabled());
        // This baseline means the later check only needs one or more new backup requests caused by
        // the flips.
        int backups = shadowOf(new BackupManager(app)).getDataChangedCount();

        // Each flip asserts the old value, taps, then reads the new value back. The order matters
        // only where a later check depends on an earlier change.
        flip(R.string.settings_keep_screen_on_key, false);
        flip(R.string.settings_disable_all_animations_key, true);
        assertTrue(StorageHelper.isAnimationsDisabled(app));
        flip(R.string.settings_tap_card_to_go_back_key, false);
        assertFalse(StorageHelper.INSTANCE.isTapCardToGoBack(app));
        flip(R.string.settings_tap_key, true);
        flip(R.string.settings_auto_refresh_users_in_room_key, false);
        flip(R.string.settings_menu_drawer_indicator_key, false);
        flip(R.string.settings_show_startup_quotes_key, false);
        flip(R.string.settings_theme_card_text_shadow_spread_key, false);
        assertTrue(App.instance.scrumThemeManager.getCurrentTheme().getHasBorder());
        // Turning on the theme switch makes the custom theme current: the default one has a
        // border, the custom one does not.
        flip(R.string.settings_theme_key, true);
        assertFalse(App.instance.scrumThemeManager.getCurrentTheme().getHasBorder());

        assertTrue(shadowOf(new BackupManager(app)).getDataChangedCount() > backups);
        assertEquals(TheBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);

        // Without startup quotes the splash hands over at once; the card screen lets the screen sleep.
        StartupQuotesActivity splash = Robolectric.buildActivity(StartupQuotesActivity.class).setup().get();
        // With quotes off, the splash starts home during setup, so the next started activity is
        // already recorded.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Built from that intent, the new home reads keep-screen-on as false.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        AppTestSupport.settle();
        assertFalse(home.<View>findViewById(R.id.container).getKeepScreenOn());
    }

    @Test
    public void listsSetShakeThresholdAndFontAndSummariesToggle() {
        openSettings(AppTestSupport.clickDrawerRow(AppTestSupport.startHome(), FragmentHelper.FRAGMENT_SETTINGS));
        // Entries are chosen by position: gravity index 6, sensitivity index 2 and font index 7.
        // The later summaries and shake values show which entries these are.
        choose(R.string.settings_shake_gravity_key, 6);
        choose(R.string.settings_shake_sensitivity_key, 2);
        choose(R.string.settings_font_key, 7);
        // Both the font key and the font value are stored encoded with Base64Utils.encodeString;
        // the getter returns the plain name.
        assertEquals(Base64Utils.encodeString("Lobster"),
                StorageHelper.getPreferences().getString(Base64Utils.encodeString("KEY_SELECTED_FONT_NAME"), null));
        assertEquals("Lobster", StorageHelper.INSTANCE.getSelectedFontName(app));

        // Summaries start hidden. The toolbar action shows them on every preference, and a second
        // use hides them again.
        assertNull(pref(R.string.settings_font_key).getSummary());
        toggleSummaries();
        assertEquals("Lobster", pref(R.string.settings_font_key).getSummary().toString());
        // Gravity is shown with six decimals, so 1.6 reads as 1.600000.
        assertEquals("Moon (1.600000 m/s²)", pref(R.string.settings_shake_gravity_key).getSummary().toString());
        assertEquals("High", pref(R.string.settings_shake_sensitivity_key).getSummary().toString());
        // The colour summary is six hex digits. Masking with 0xFFFFFF drops the alpha byte, so
        // 0xFF123456 would read #123456.
        assertEquals(String.format("#%06X", app.getColor(R.color.theme_default_background) & 0xFFFFFF),
                pref(R.string.settings_theme_background_color_key).getSummary().toString());
        // No user is signed in, so the delete-account item keeps its signed-out summary whichever
        // way the toggle is set.
        assertEquals(app.getString(R.string.settings_account_delete_user_summary_signed_out),
                pref(R.string.settings_account_delete_user_key).getSummary().toString());
        toggleSummaries();
        assertNull(pref(R.string.settings_shake_gravity_key).getSummary());
        assertNull(pref(R.string.settings_theme_background_color_key).getSummary());
        assertFalse(pref(R.string.settings_account_delete_user_key).isEnabled());
        assertEquals(app.getString(R.string.settings_account_delete_user_summary_signed_out),
                pref(R.string.settings_account_delete_user_key).getSummary().toString());

        // The card screen applies them when it comes back.
        HomeActivity home = AppTestSupport.startHome();
        assertEquals(2f, App.instance.shakeControl.getShakeThreshold(), 0f);
        assertEquals(1.6f, App.instance.shakeControl.getGravity(), 0f);
        GridView grid = home.findViewById(R.id.gridview);
        // A grid cell is built straight from the adapter, so its font can be checked without a
        // layout pass.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(R.font.lobster, cell.<ScrumCardView>findViewById(R.id.card_small).getFont());
    }

    @Test
    public void themeColourPickerStoresColourAndCardsUseIt() {
        openSettings(AppTestSupport.clickDrawerRow(AppTestSupport.startHome(), FragmentHelper.FRAGMENT_SETTINGS));
        int defaultColour = app.getColor(R.color.theme_default_card_background);
        pref(R.string.settings_theme_card_background_color_key).performClick();
        AppTestSupport.settle();
        HoloColorPickerDialogFragment picker = (HoloColorPickerDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(app.getString(R.string.settings_theme_card_background_color_title), shadowOf(picker.getDialog()).getTitle().toString());
        assertEquals(View.VISIBLE, picker.cardView.getVisibility());
        assertEquals("5", picker.cardView.getScrumCard().getText());

        // The preview card follows the picker right away, before anything is stored.
        picker.colorPicker.setColor(Color.RED);
        assertEquals(Color.RED, picker.cardView.getCardTheme().cardBackgroundColor);
        // Reset returns the picker to the default colour. Red is then set again, so OK stores red.
        picker.getView().findViewById(R.id.reset).performClick();
        assertEquals(defaultColour, picker.colorPicker.getColor());
        picker.colorPicker.setColor(Color.RED);
        picker.getView().findViewById(R.id.ok).performClick();
        AppTestSupport.settle();
        // OK removes the dialog and stores the colour as an int under the preference key.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(Color.RED, StorageHelper.getPreferences().getInt(app.getString(R.string.settings_theme_card_background_color_key), 0));

        // Cards use it only with the theme switch on.
        assertEquals(defaultColour, App.instance.scrumThemeManager.getCurrentTheme().cardBackgroundColor);
        flip(R.string.settings_theme_key, true);
        // The preference icons are GradientDrawables filled with the colours in force; the page
        // background stays at its default.
        assertEquals(Color.RED, iconColour(R.string.settings_theme_card_background_color_key));
        assertEquals(app.getColor(R.color.theme_default_background), iconColour(R.string.settings_theme_background_color_key));
        HomeActivity home = AppTestSupport.startHome();
        // A new home reads the custom theme, so its large card shows red.
        assertEquals(Color.RED, home.getCardListFragment().requireView().<ScrumCardView>findViewById(R.id.scrum_card_view).getCardTheme().cardBackgroundColor);
    }

    @Test
    public void legalPagesOpenInWebViewAlsoByAutoOpen() throws IOException {
        HomeActivity home = AppTestSupport.startHome();
        // Settings is launched with PrivacyPolicy to open by itself. Idling 2 s lets the fragment
        // do so before the started activity is read.
        SettingsActivity.launch(home, false, SettingsActivity.AutoOpen.PrivacyPolicy);
        openSettings(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("file:///android_asset/legal/privacy_policy.html", loadedUrl());

        pref(R.string.settings_legal_terms_and_conditions_key).performClick();
        // Tapping the preference opens the terms page the same way.
        assertEquals("file:///android_asset/legal/terms_and_conditions.html", loadedUrl());
    }

    private void openSettings(Intent intent) {
        // Asserts the intent targets settings, so a wrong drawer row fails here rather than later.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppTestSupport.settle();
        fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private Preference pref(int keyRes) {
        // Lookups use the string resource as the key, the same key the stored preferences use.
        return fragment.findPreference(app.getString(keyRes));
    }

    private int iconColour(int keyRes) {
        // Expects the icon to be a GradientDrawable filled with one solid colour.
        return ((GradientDrawable) pref(keyRes).getIcon()).getColor().getDefaultColor();
    }

    /** Taps a switch and checks the value the app now reads under its key. */
    private void flip(int keyRes, boolean expected) {
        SwitchPreferenceCompat preference = (SwitchPreferenceCompat) pref(keyRes);
        // The starting value is checked first, so a flip cannot pass just because the switch was
        // already in the target state.
        assertEquals(!expected, preference.isChecked());
        preference.performClick();
        AppTestSupport.settle();
        // The default given is the opposite of expected, so a missing key fails the check.
        assertEquals(expected, StorageHelper.INSTANCE.getBoolean(app, keyRes, !expected));
    }

    /** Opens a list preference's dialog and taps the entry at this index. */
    private void choose(int keyRes, int index) {
        pref(keyRes).performClick();
        AppTestSupport.settle();
        // This is the tag androidx preference uses for the dialog fragment of a list preference.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        shadowOf(((AlertDialog) dialog.getDialog()).getListView()).performItemClick(index);
        AppTestSupport.settle();
    }

    private void toggleSummaries() {
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        // performIdentifierAction returns false when the item is missing or not handled, which
        // fails the assertion.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_toggle_summary, 0));
    }

    /** The page the started WebViewActivity loads, which the app's assets hold. */
    private String loadedUrl() throws IOException {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertNotNull(intent);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        // Opening the asset proves the page is in the app's assets; a missing file throws
        // IOException and fails the test.
        app.getAssets().open(url.replace("file:///android_asset/", "")).close();
        return url;
    }
}
