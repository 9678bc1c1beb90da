/*
 * Boots the app under Robolectric from the launcher intent. It writes the disable-animations
 * setting, builds the splash activity, and advances the main looper's clock so the splash's
 * delayed handover runs. It then builds HomeActivity from the intent the splash started. show
 * prints every visible non-empty text and then tries to draw the decor view into a PNG, so a
 * failed drawing still leaves the text output.
 */
package com.prisafen.scrumpoker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.activity.StartupQuotesActivity;
import com.prisafen.scrumpoker.helper.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import prisafen.android.scrum.poker.R;

/**
 * Starts the app in its host, Robolectric, as Android would from the launcher, and prints what each
 * screen shows, saving a PNG of each under target/ (Robolectric's native graphics). The app's own
 * "disable all animations" setting is on, so the pictures show settled screens. Run by the README's
 * start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("prisafen.android.scrum.poker", StartupQuotesActivity.class.getName());
        Context context = RuntimeEnvironment.getApplication();
        // Written before the splash is built, so the first screen already reads animations as
        // disabled; apply updates the in-memory preferences at once.
        StorageHelper.getPreferences().edit()
                .putBoolean(context.getString(R.string.settings_disable_all_animations_key), true).apply();
        StartupQuotesActivity splash = Robolectric.buildActivity(StartupQuotesActivity.class, launcher).setup().get();
        show("splash", splash);
        // Advancing the clock by 10 s runs every message the splash posted with a delay up to
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Robolectric records the started intent instead of launching it, and that same intent
        // builds the home activity next.
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        AppTestSupport.settle();
        show("home", home);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ":" + texts);
        try {
            // A decor view that has not been laid out has zero size, and createBitmap then throws;
            // the catch below reports this.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[" + name + "] saved " + file);
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[" + name + "] no picture here: " + e);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An example line is "[home] HomeActivity: | first | second", with one bar per non-empty
        // text in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
