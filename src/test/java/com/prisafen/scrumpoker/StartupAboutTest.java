/*
 * Drives StartupQuotesActivity, the About screen and the drawer's Share and Rate app rows under
 * Robolectric, checking shown texts, started intents and animation state. Timing checks pause
 * ShadowChoreographer and move the clock with CardScreenTest.run, so each delay is pinned exactly:
 * one millisecond before its mark no activity has been started, and at the mark one has.
 * Preferences are written through StorageHelper before the splash is built, so the activity sees
 * them from setup on. The openable helper registers an activity that resolves a URL's ACTION_VIEW
 * intent; the About icons and the Rate row only start intents that resolve.
 */
package com.prisafen.scrumpoker;

import static com.prisafen.scrumpoker.CardScreenTest.clickRow;
import static com.prisafen.scrumpoker.CardScreenTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.activity.StartupQuotesActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.utils.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.List;

import prisafen.android.scrum.poker.R;

/** The startup quotes, the About screen and the drawer's Share and Rate app rows. */
@RunWith(RobolectricTestRunner.class)
public class StartupAboutTest {

    /**
     * Shared by the helpers below for strings, resource arrays and the package manager.
     */
    private final App app = App.instance;

    @Test
    public void splashShowsPhrasesAndTappedEmojiThenOpensHomeOnce() {
        // Animation frames follow the test's clock instead of moving it on.
        ShadowChoreographer.setPaused(true);
        // setup() takes the splash through create, start and resume, so the phrases are set when
        // it returns.
        StartupQuotesActivity splash = Robolectric.buildActivity(StartupQuotesActivity.class).setup().get();
        TextView phrase1 = splash.findViewById(R.id.phrase1_textView);
        String phrase2 = ((TextView) splash.findViewById(R.id.phrase2_textView)).getText().toString();
        assertTrue(texts(R.array.splash_screen_phrases_1).contains(phrase1.getText().toString()));
        // The second phrase is shown with an ellipsis appended, so the test strips the last
        // character before looking it up in its array.
        assertTrue(phrase2.endsWith("…"));
        assertTrue(texts(R.array.splash_screen_phrases_2).contains(phrase2.substring(0, phrase2.length() - 1)));

        // The first tap gives the emoji text; once laid out, the next tap centres it.
        tap(splash, 10, 10);
        // This 100 ms lets a layout pass give the emoji its size; without it the centring below
        // would use a width of zero.
        run(100);
        TextView emoji = tap(splash, 100, 200);
        assertTrue(Arrays.asList(TextUtils.EMOJIS).contains(emoji.getText().toString()));
        assertTrue(emoji.getWidth() > 0);
        // The view is placed so that its centre sits on the touch point: x plus half the width
        // gives back the tapped 100, and y plus half the height gives 200.
        assertEquals(100f, emoji.getX() + emoji.getWidth() / 2f, 0.01f);
        assertEquals(200f, emoji.getY() + emoji.getHeight() / 2f, 0.01f);
        run(100);
        // Another 100 ms into the animation the scale has moved away from 1, which shows the pop
        // animation is running.
        assertNotEquals(1f, emoji.getScaleX(), 0.01f);

        // 1000 + 500 + 2000 + 500 + the medium animation time (400), counted from the start.
        run(4400 - 200 - 1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        run(1);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Ten more seconds start nothing further, which proves home is opened only once.
        run(10_000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAnimationsOrQuotes() {
        ShadowChoreographer.setPaused(true);
        // commit() writes the preference synchronously, so the activity built on the next line
        // already reads it.
        StorageHelper.getPreferences().edit().putBoolean(app.getString(R.string.settings_disable_all_animations_key), true).commit();
        StartupQuotesActivity splash = Robolectric.buildActivity(StartupQuotesActivity.class).setup().get();
        TextView emoji = tap(splash, 50, 50);
        run(100);
        // With animations disabled the tapped emoji is shown unscaled.
        assertEquals(1f, emoji.getScaleX(), 0.01f);
        // Only the fade-in offset is waited for.
        run(500 - 100 - 1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        run(1);
        assertNotNull(shadowOf(splash).getNextStartedActivity());

        StorageHelper.getPreferences().edit().putBoolean(app.getString(R.string.settings_show_startup_quotes_key), false).commit();
        // With quotes turned off, home is started during setup itself, with no clock advance.
        StartupQuotesActivity direct = Robolectric.buildActivity(StartupQuotesActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(direct).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndMadeWithQuoteAndSpinsTheLogo() {
        HomeActivity home = AppTestSupport.startHome();
        clickRow(home, R.string.about);
        // The version text comes from the app's version name.
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.version)).getText().toString());
        TextView madeWith = home.findViewById(R.id.about_made_with_text);
        TextView madeWithEmoji = home.findViewById(R.id.about_made_with_emoji_text);
        assertTrue(madeWith.getText().toString().startsWith("Made with "));
        // substring(10) drops the ten characters of "Made with " to leave the quote for the list
        // lookup.
        assertTrue(Arrays.asList(TextUtils.madeWithQuotes).contains(madeWith.getText().toString().substring(10)));
        assertEquals(View.INVISIBLE, madeWithEmoji.getVisibility());

        home.findViewById(R.id.container_layout).performClick();
        assertEquals(View.VISIBLE, madeWithEmoji.getVisibility());
        // After the tap on the container the quote line ends with the emoji that has just been
        // shown.
        assertEquals("Made with " + madeWithEmoji.getText(), madeWith.getText().toString());

        View logo = home.findViewById(R.id.about_logo);
        ImageView logoBack = home.findViewById(R.id.about_logo_back);
        int firstColour = home.getColor(R.color.about_logo_color_0);
        assertEquals(firstColour, ImageViewCompat.getImageTintList(logoBack).getDefaultColor());
        // Paused from here, so the spin started by the click follows the test clock.
        ShadowChoreographer.setPaused(true);
        logo.performClick();
        assertNotNull(logo.getAnimation());
        // A press during the spin is not taken.
        assertFalse(logo.performLongClick());
        // At 299 ms the tint of the back logo is still the first colour; by 1299 ms it has moved
        // on, so the colour changes somewhere in that window.
        run(299);
        assertEquals(firstColour, ImageViewCompat.getImageTintList(logoBack).getDefaultColor());
        run(1000);
        assertNotEquals(firstColour, ImageViewCompat.getImageTintList(logoBack).getDefaultColor());
    }

    @Test
    public void aboutIconsOpenTheirUrlsOnlyWhenSomethingCanOpenThem() {
        HomeActivity home = AppTestSupport.startHome();
        // Only the Instagram URL is made resolvable; Twitter's is not, so the two icons take the
        // two branches.
        openable(app.getString(R.string.url_prisafen_instagram));
        clickRow(home, R.string.about);
        View instagram = home.findViewById(R.id.instagram_image);
        instagram.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(app.getString(R.string.url_prisafen_instagram), opened.getDataString());
        // After opening, the icon is disabled and animated.
        assertFalse(instagram.isEnabled());
        assertNotNull(instagram.getAnimation());

        View twitter = home.findViewById(R.id.twitter_image);
        twitter.performClick();
        // With nothing to resolve the Twitter URL, no intent is started and the icon stays
        // enabled, with no animation.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(twitter.isEnabled());
        assertNull(twitter.getAnimation());
    }

    @Test
    public void shareRowOpensChooserAndRateRowPrefersThePlayStore() {
        HomeActivity home = AppTestSupport.startHome();
        clickRow(home, R.string.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is share_message formatted with the share URL as its argument.
        assertEquals(app.getString(R.string.share_message, app.getString(R.string.app_share_url)),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Also fails if the format string never places its argument.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_share_url)));

        String web = app.getString(R.string.url_app_play_store_website, app.getPackageName());
        String store = app.getString(R.string.url_app_play_store_deep_link, app.getPackageName());
        // Only the website resolves at first, so the Rate row opens it.
        openable(web);
        clickRow(home, R.string.rate_app);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        // The website stays registered; once the store deep link also resolves, the Rate row takes
        // the store.
        openable(store);
        clickRow(home, R.string.rate_app);
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Turns a string-array resource into a list so the tests can check membership with contains.
     */
    private List<CharSequence> texts(int arrayRes) {
        return Arrays.asList(app.getResources().getTextArray(arrayRes));
    }

    /**
     * Sends a down and then an up event one millisecond later at the same point to the splash's
     * root container. The clock is SystemClock, which Robolectric advances in step with run.
     * Returns the emoji view so the caller can read what the tap showed.
     */
    private static TextView tap(StartupQuotesActivity splash, float x, float y) {
        View container = splash.findViewById(R.id.container);
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 1, MotionEvent.ACTION_UP, x, y, 0));
        return splash.findViewById(R.id.splash_emoji_textView);
    }

    /** Lets an installed activity (a browser, the store) take ACTION_VIEW of this URL. */
    private void openable(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.ViewActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "viewer";
        // Robolectric matches on the whole intent, so the URL must be exactly the one the app
        // builds; the "viewer" package names are just labels.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
