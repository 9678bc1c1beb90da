/*
 * Subclasses App only to register, when the application object is created, that this package's
 * Firebase Sessions service cannot be bound; everything else is inherited. The package given must
 * be the app's application id, or the registration would not match the bind.
 */
package com.prisafen.scrumpoker.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

/**
 * The App as Robolectric starts it in tests (it takes "Test" + the manifest's application class).
 * Robolectric connects bound services with a null binder; Firebase Sessions then throws on a
 * background thread and Crashlytics' handler exits the JVM. So its service is declared unbindable,
 * which Firebase handles as a failed bind.
 */
public class TestApp extends App {

    /**
     * Done in the constructor so the rule is in place before the application's onCreate and any
     * bind that follows from it.
     */
    public TestApp() {
        shadowOf(this).declareComponentUnbindable(new ComponentName(
                "prisafen.android.scrum.poker", "com.google.firebase.sessions.SessionLifecycleService"));
    }
}
