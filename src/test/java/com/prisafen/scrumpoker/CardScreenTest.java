/*
 * Exercises the home card screen under Robolectric: picking grid cards, tap and shake to reveal,
 * choosing decks from the drawer, the font preference and the theme colours. Settings are written
 * straight into StorageHelper's preferences with put, either before the activity starts or before
 * resumeCards brings the card list back, since the screen reads them at those points. Animations
 * advance only through run, which steps the main looper clock, so every pick and tap is followed
 * by it before visibilities are checked. Shake tests first install an accelerometer and a new
 * ShakeControl, then feed z-axis readings through the shadow SensorManager.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.adapter.MenuDrawerListAdapter;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.control.ScrumCardManager;
import com.prisafen.scrumpoker.control.ShakeControl;
import com.prisafen.scrumpoker.helper.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import prisafen.android.scrum.poker.R;

/** Card screen: pick a card, decks from the drawer, shake to reveal, card font and theme. */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {

    /**
     * The application Robolectric created for this test; its preferences and its shakeControl are
     * the ones the screen uses.
     */
    private final App app = App.instance;

    @Test
    public void pickedCardShowsLargeAndTapGoesBackToGrid() {
        HomeActivity home = AppTestSupport.startHome();
        // Grid position 5 holds the card "5"; pick also runs one second of the clock so the flip
        // animation ends.
        pick(home, 5);
        assertEquals(View.VISIBLE, card(home).getVisibility());
        assertEquals(View.INVISIBLE, grid(home).getVisibility());
        assertEquals("5", cardText(card(home)).getText().toString());

        // Tapping the large card returns to the grid once the animation has had its second.
        card(home).performClick();
        run(1000);
        assertEquals(View.VISIBLE, grid(home).getVisibility());
        assertEquals(View.INVISIBLE, card(home).getVisibility());

        // Position 13 is a card drawn as an image: its text view is GONE and card_image is
        // VISIBLE.
        pick(home, 13);
        assertEquals(View.GONE, cardText(card(home)).getVisibility());
        assertEquals(View.VISIBLE, card(home).findViewById(R.id.card_image).getVisibility());
    }

    @Test
    public void homeTurnedWhileCardsShowStillHidesTheIndicatorOverAPickedCard() {
        // recreate() destroys and rebuilds the activity, as a rotation does; the checks then run
        // on the new instance it returns.
        HomeActivity home = AppTestSupport.startHomeController().recreate().get();
        AppTestSupport.settle();
        View indicator = home.findViewById(R.id.menu_drawer_indicator);
        // Without this the later assertNotNull would prove nothing, since an animation could
        // already have been set before the pick.
        assertNull(indicator.getAnimation());
        pick(home, 5);
        // The indicator starts shown, so the only animation it can have run is the hide.
        assertNotNull(indicator.getAnimation());
    }

    @Test
    public void tapSettingHoldsCardFaceDownUntilTapped() {
        // The setting must be stored before startHome, because the screen reads it on start.
        put(R.string.settings_tap_key, true);
        HomeActivity home = AppTestSupport.startHome();
        pick(home, 3);
        // Face down here means the grid and the large card are both INVISIBLE.
        assertFaceDown(home);

        // The tap goes to the container, not the card, to turn it up; position 3 holds the card
        // "2".
        home.findViewById(R.id.container).performClick();
        run(1000);
        assertEquals(View.VISIBLE, card(home).getVisibility());
        assertEquals("2", cardText(card(home)).getText().toString());
    }

    @Test
    public void drawerDeckRowsFillTheGridAndTheChoiceSurvivesRestart() {
        HomeActivity home = AppTestSupport.startHome();
        int[] titles = {R.string.standard, R.string.tshirt, R.string.fibonacci, R.string.hours, R.string.risk_planning};
        MenuDrawerListAdapter rows = (MenuDrawerListAdapter) drawer(home).getAdapter();
        for (int i = 0; i < titles.length; i++) {
            // Deck rows start at adapter position 1, after a row that is not a deck, in the order
            // of titles above.
            assertEquals(home.getString(titles[i]), rows.getItem(i + 1).getTitle());
        }

        // Choosing T-shirt fills the grid with its cards, the first being "XS", and stores it as
        // the selected deck, which a new ScrumCardManager reads back.
        clickRow(home, R.string.tshirt);
        run(1000);
        assertEquals("XS", cardText(gridCard(home, 0)).getText().toString());
        assertEquals(home.getString(R.string.tshirt), new ScrumCardManager(app).getSelectedDeck().getTitle());

        // Risk (id 3) is listed after Hours (id 4); its cards are coloured by their text.
        clickRow(home, R.string.risk_planning);
        run(1000);
        // A grid card's background is a RippleDrawable whose layer 0 is the ShapeDrawable face;
        // the colour is read from the face's paint.
        ShapeDrawable face = (ShapeDrawable) ((RippleDrawable) gridCard(home, 0).getBackground()).getDrawable(0);
        assertEquals(Color.parseColor("#8BC34A"), face.getPaint().getColor());
        assertEquals(home.getString(R.string.risk_planning), new ScrumCardManager(app).getSelectedDeck().getTitle());

        // Storing id 99, which matches no deck, makes the selected deck fall back to Standard.
        StorageHelper.INSTANCE.saveSelectedScrumCardDeckId(app, 99);
        assertEquals(home.getString(R.string.standard), new ScrumCardManager(app).getSelectedDeck().getTitle());
    }

    @Test
    public void shakeRevealsPastTheSensitivityThresholdWhileTheScreenListens() {
        put(R.string.settings_shake_key, true);
        // Stored as a string, the form in which list preferences keep their values; "0" is the
        // setting with threshold 9.
        put(R.string.settings_shake_sensitivity_key, "0");
        // The accelerometer has to exist before startHome so the screen can register with it.
        ShakeControl shake = withAccelerometer();
        HomeActivity home = AppTestSupport.startHome();
        pick(home, 6);
        assertFaceDown(home);

        // Threshold 9: a jolt of 8 m/s² is not a shake.
        accelerate(SensorManager.GRAVITY_EARTH + 8);
        assertFaceDown(home);

        // Away from the card list nothing listens.
        clickRow(home, R.string.about);
        // Both the platform sensor manager and the ShakeControl are left without listeners while
        // the card list is away.
        assertTrue(sensors().getListeners().isEmpty());
        assertTrue(shake.getListeners().isEmpty());

        // Changed while the card list is away; it takes effect when back brings the list back and
        // it resumes.
        put(R.string.settings_shake_sensitivity_key, "2");
        home.onBackPressed();
        AppTestSupport.settle();
        pick(home, 6);
        assertFaceDown(home);
        // A rest reading comes first, then a jolt of 8, which is past the threshold at sensitivity
        // "2"; card 6 is "8".
        accelerate(SensorManager.GRAVITY_EARTH);
        accelerate(SensorManager.GRAVITY_EARTH + 8);
        run(1000);
        assertEquals(View.VISIBLE, card(home).getVisibility());
        assertEquals("8", cardText(card(home)).getText().toString());
    }

    @Test
    public void shakeOffIgnoresShakes() {
        // Tap mode keeps the card face down, while the shake key stays unset, so jolts of 30 and
        // 60 above gravity must reveal nothing.
        put(R.string.settings_tap_key, true);
        withAccelerometer();
        HomeActivity home = AppTestSupport.startHome();
        pick(home, 6);
        accelerate(SensorManager.GRAVITY_EARTH + 30);
        accelerate(SensorManager.GRAVITY_EARTH + 60);
        run(1000);
        assertFaceDown(home);
    }

    @Test
    public void gravitySettingIsTheStartMagnitude() {
        put(R.string.settings_shake_key, true);
        // The gravity setting "6" sets the magnitude the detector starts from instead of the
        // earth's gravity.
        put(R.string.settings_shake_gravity_key, "6");
        withAccelerometer();
        HomeActivity home = AppTestSupport.startHome();
        pick(home, 6);
        // On the moon (1.6 m/s²) a phone at rest on earth reads as a jolt past the threshold 7.
        accelerate(SensorManager.GRAVITY_EARTH);
        run(1000);
        assertEquals(View.VISIBLE, card(home).getVisibility());
    }

    @Test
    public void chosenFontIsTheCardTypefaceAndDefaultRestoresIt() {
        HomeActivity home = AppTestSupport.startHome();
        ListPreference font = fontPreference(home);
        // callChangeListener runs the preference's change listener with this value without opening
        // its list dialog; the card list picks the value up when resumeCards brings it back.
        font.callChangeListener("Lobster");
        resumeCards(home);
        pick(home, 4);
        // assertSame needs the very Typeface object ResourcesCompat returns for this font, not
        // merely an equal one.
        Object lobster = ResourcesCompat.getFont(app, R.font.lobster);
        assertSame(lobster, cardText(card(home)).getTypeface());
        card(home).performClick();
        run(1000);
        // After returning to the grid, the grid cards carry the chosen font as well as the large
        // card.
        assertSame(lobster, cardText(gridCard(home, 0)).getTypeface());

        // An empty value stands for the default, leaving a null typeface on both grid and large
        // card.
        font.callChangeListener("");
        resumeCards(home);
        assertNull(cardText(gridCard(home, 0)).getTypeface());
        assertNull(cardText(card(home)).getTypeface());
    }

    @Test
    public void themeSettingColoursCardsBackgroundAndBarsWithStoredColours() {
        int background = Color.rgb(10, 20, 30);
        int text = Color.rgb(200, 100, 0);
        // Colours are stored as ints, but the theme switch is still off, so the checks below first
        // expect the default colours.
        put(R.string.settings_theme_background_color_key, background);
        put(R.string.settings_theme_card_text_color_key, text);
        HomeActivity home = AppTestSupport.startHome();
        int defaultBackground = home.getColor(R.color.theme_default_background);
        assertEquals(defaultBackground, ((ColorDrawable) home.findViewById(R.id.main_container).getBackground()).getColor());
        assertEquals(defaultBackground, home.getWindow().getStatusBarColor());
        assertEquals(home.getColor(R.color.theme_default_card_number), cardText(gridCard(home, 0)).getCurrentTextColor());
        // The cards' ripple takes the border colour.
        Object ripple = ReflectionHelpers.getField(gridCard(home, 0).getBackground(), "mState");
        assertEquals(home.getColor(R.color.theme_default_card_border),
                ReflectionHelpers.<ColorStateList>getField(ripple, "mColor").getDefaultColor());

        // With the theme switch on, the stored colours reach the background, both system bars and
        // the card text after the list resumes.
        put(R.string.settings_theme_key, true);
        resumeCards(home);
        assertEquals(background, ((ColorDrawable) home.findViewById(R.id.main_container).getBackground()).getColor());
        assertEquals(background, home.getWindow().getStatusBarColor());
        assertEquals(background, home.getWindow().getNavigationBarColor());
        assertEquals(text, cardText(gridCard(home, 0)).getCurrentTextColor());
        pick(home, 4);
        assertEquals(text, cardText(card(home)).getCurrentTextColor());
    }

    /** Taps the drawer row with this title, as the user does after opening the drawer. */
    static void clickRow(HomeActivity home, int titleRes) {
        ListView list = drawer(home);
        MenuDrawerListAdapter rows = (MenuDrawerListAdapter) list.getAdapter();
        // Takes the first row whose title equals the string; row titles are compared as text, not
        // by resource id.
        for (int i = 0; i < rows.getCount(); i++) {
            if (home.getString(titleRes).equals(rows.getItem(i).getTitle())) {
                // Clicks through the ListView with no row view, passing the adapter's own id for
                // that position.
                list.performItemClick(null, i, rows.getItemId(i));
                AppTestSupport.settle();
                return;
            }
        }
        // No matching row fails the test at once rather than leaving the screen unchanged.
        throw new AssertionError("no drawer row " + home.getString(titleRes));
    }

    /** Lets this much time pass on the main looper, in steps, so animation frames follow the clock. */
    static void run(long millis) {
        // The last step is shortened to what remains: run(25) idles 10, 10, then 5 ms, and run(0)
        // does nothing.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - step)));
        }
    }

    private static ListView drawer(HomeActivity home) {
        return home.findViewById(R.id.left_drawer);
    }

    private static GridView grid(HomeActivity home) {
        return home.findViewById(R.id.gridview);
    }

    private static View card(HomeActivity home) {
        return home.findViewById(R.id.scrum_card_view);
    }

    private static View gridCard(HomeActivity home, int position) {
        // Gives the grid 100 ms to lay out and animate before its laid-out children are read by
        // position.
        run(100);
        return grid(home).getChildAt(position);
    }

    private static TextView cardText(View card) {
        return card.findViewById(R.id.card_text);
    }

    private static void pick(HomeActivity home, int position) {
        GridView grid = grid(home);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        run(1000);
    }

    private static void assertFaceDown(HomeActivity home) {
        assertEquals(View.INVISIBLE, grid(home).getVisibility());
        assertEquals(View.INVISIBLE, card(home).getVisibility());
    }

    /** Leaves the card list for the About screen and comes back, so it resumes. */
    private static void resumeCards(HomeActivity home) {
        // About replaces the card list; back then restores it, so it resumes and rereads settings.
        clickRow(home, R.string.about);
        home.onBackPressed();
        AppTestSupport.settle();
        run(1000);
    }

    private ListPreference fontPreference(HomeActivity home) {
        // The Settings row starts SettingsActivity; the test builds it from the captured Intent
        // and reads the font preference from its fragment.
        clickRow(home, R.string.settings);
        Intent next = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
        return fragment.findPreference(settings.getString(R.string.settings_font_key));
    }

    /** A device with an accelerometer: App.onCreate made its ShakeControl before the sensor was added. */
    private ShakeControl withAccelerometer() {
        // Registers an accelerometer with Robolectric's shadow sensor manager so getDefaultSensor
        // finds one.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        app.shakeControl = new ShakeControl(app);
        // Returned so tests can check this instance's listeners, as the About step does.
        return app.shakeControl;
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private void accelerate(float z) {
        // Only z is non-zero, so the reading's size equals z; GRAVITY_EARTH + 8 is about 17.8
        // m/s².
        Sensor sensor = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensors().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {0f, 0f, z}).build());
    }

    private void put(int keyRes, Object value) {
        String key = app.getString(keyRes);
        if (value instanceof Boolean) {
            // commit writes synchronously, so the value is stored before the next line starts or
            // resumes a screen.
            StorageHelper.getPreferences().edit().putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Integer) {
            StorageHelper.getPreferences().edit().putInt(key, (Integer) value).commit();
        } else {
            // Any value other than Boolean, Integer or String fails here with a
            // ClassCastException.
            StorageHelper.getPreferences().edit().putString(key, (String) value).commit();
        }
    }
}
