/*
 * Static helpers that tests call to drive the app. settle alternates running the main looper with
 * polling App's background and network executors, and waitUntil repeats settle until a condition
 * holds. The start helpers build the splash, advance time and build HomeActivity from the intent
 * it started. clickDrawerRow taps a row by its FragmentHelper id through the real click path, and
 * the analytics helpers swap in a Mockito mock and flatten what it received into strings.
 */
package com.prisafen.scrumpoker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.activity.StartupQuotesActivity;
import com.prisafen.scrumpoker.adapter.MenuDrawerListAdapter;
import com.prisafen.scrumpoker.app.App;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import prisafen.android.scrum.poker.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would under Robolectric: the main looper and the app's own executors.
 */
public final class AppTestSupport {

    /**
     * Runs the main looper and waits for the app's background and network executors until
     * nothing is left to do. Idle must be seen twice, a sleep apart: a pool thread that has just
     * taken a task from the queue counts as neither queued nor active for a moment.
     */
    public static void settle() {
        boolean idleBefore = false;
        // At most 200 rounds of about 10 ms each; if work never stops, settle returns after the
        // last round without an error.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The executors are checked after idle because main-looper work may have queued
            // executor tasks, and the looper is checked again because executor tasks may post back
            // to it.
            boolean idle = idle(App.instance.executorSupplier.backgroundExecutor)
                    && idle(App.instance.executorSupplier.networkExecutor)
                    && shadowOf(Looper.getMainLooper()).isIdle();
            if (idle && idleBefore) {
                return;
            }
            // Any busy round resets this, so two idle rounds in a row are needed.
            idleBefore = idle;
            sleep();
        }
    }

    /** Settles until the condition holds, for work that answers over the network. */
    public static void waitUntil(BooleanSupplier condition) {
        // Up to 500 rounds, each a full settle plus 10 ms.
        for (int round = 0; round < 500 && !condition.getAsBoolean(); round++) {
            settle();
            sleep();
        }
        // One last settle lets work triggered in the final round finish before the check.
        settle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Starts the launcher activity, lets the splash hand over, and returns the home screen. */
    public static HomeActivity startHome() {
        return startHomeController().get();
    }

    /** As startHome, returning the home screen's controller, which can recreate it as a turn does. */
    public static ActivityController<HomeActivity> startHomeController() {
        // Unlike AppStart, the splash is built with its default intent.
        StartupQuotesActivity splash = Robolectric.buildActivity(StartupQuotesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // setup runs the lifecycle through create, start and resume, so the home activity is ready
        // for clicks.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        settle();
        return home;
    }

    /** Taps the drawer row with this id (FragmentHelper.FRAGMENT_*) and returns the activity it started. */
    public static Intent clickDrawerRow(HomeActivity home, int rowId) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        int position = 0;
        // The first row with a matching id is used; a row with this id must exist.
        while (((MenuDrawerListAdapter) drawer.getAdapter()).getItem(position).getId() != rowId) {
            position++;
        }
        shadowOf(drawer).performItemClick(position);
        settle();
        // Returns null when the row only switched fragments; only rows that start another activity
        // return an intent.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Puts a mock in place of the app's analytics client and returns it. */
    public static FirebaseAnalytics mockAnalytics() {
        // Events logged through the previous client before this call are not seen by the mock.
        App.instance.firebaseAnalytics = Mockito.mock(FirebaseAnalytics.class);
        return App.instance.firebaseAnalytics;
    }

    /** Every event the mock received, one "event key=value" entry per parameter. */
    public static List<String> loggedEvents(FirebaseAnalytics analytics) {
        ArgumentCaptor<String> names = ArgumentCaptor.forClass(String.class);
        ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);
        // atLeast(0) never fails. It only captures every logEvent call, with names and bundles in
        // the same order, so index i pairs them.
        Mockito.verify(analytics, Mockito.atLeast(0)).logEvent(names.capture(), params.capture());
        List<String> events = new ArrayList<>();
        for (int i = 0; i < names.getAllValues().size(); i++) {
            Bundle bundle = params.getAllValues().get(i);
            for (String key : bundle.keySet()) {
                // For example, one event with two parameters gives two entries, and an event with
                // an empty bundle gives none.
                events.add(names.getAllValues().get(i) + " " + key + "=" + bundle.get(key));
            }
        }
        return events;
    }

    private static boolean idle(ThreadPoolExecutor executor) {
        return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
