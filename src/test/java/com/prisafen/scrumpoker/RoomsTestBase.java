/*
 * Gives the online-room tests a rooms server on a fixed port and a freshly launched home screen
 * for every test. It also provides helpers that click through the drawer, sign in, fill the room
 * form and wait for network work to finish. awaitRequests is the point where tests synchronise:
 * most helpers that cause a request end with it, so the assertions after them see the settled
 * result. Member calls the same server through its own OkHttp client, acting as another device,
 * and its static call lets a test use any token.
 */
package com.prisafen.scrumpoker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.control.OnlineRoomManager;
import com.prisafen.scrumpoker.fragment.FragmentHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prisafen.android.scrum.poker.R;
import retrofit2.Retrofit;
import roomserver.RoomsServer;

/**
 * Online-room tests: the rooms server stand-in where api_base_url points, the app started from its
 * launcher, and helpers that drive the drawer, the sign-in stand-in and the room form.
 */
abstract class RoomsTestBase {

    /**
     * One fixed port is shared by the app's client, Member and the replacement servers some tests
     * start; only one server can hold it at a time.
     */
    static final int PORT = 18080;
    RoomsServer server = new RoomsServer();
    HomeActivity home;

    @Before
    public void startServerAndApp() throws IOException {
        // The server starts before the app, so requests made at launch find it running.
        server.start(PORT);
        home = AppTestSupport.startHome();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static OnlineRoomManager rooms() {
        return App.instance.onlineRoomManager;
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /** Clicks the drawer row that opens the given FragmentHelper destination; returns what it started. */
    Intent open(int destination) {
        return AppTestSupport.clickDrawerRow(home, destination);
    }

    /** Signs in with the screen's button through the sign-in stand-in's activity. */
    void signIn(String email, String name) {
        // The account to sign in with is passed through system properties, set before the sign-in
        // activity is built.
        System.setProperty("signin.email", email);
        System.setProperty("signin.name", name);
        ((ViewGroup) home.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();
        // The button starts the sign-in activity for a result. The test builds that activity
        // itself and hands its result back to home, as the system would.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        shadowOf(home).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        awaitRequests();
    }

    /** Fills the room form and clicks create or join, then waits for the server's answers. */
    void submit(String name, String password, int buttonId) {
        ((TextView) home.findViewById(R.id.room_name_input)).setText(name);
        ((TextView) home.findViewById(R.id.room_password_input)).setText(password);
        home.findViewById(buttonId).performClick();
        awaitRequests();
    }

    /** Opens the online rooms, signs in as Ann if needed, and creates or joins a room. */
    void enterRoom(String name, String password, int buttonId) {
        open(FragmentHelper.ONLINE_ROOM);
        // Sign-in is skipped when a user is already signed in, so a second call goes straight to
        // the room form.
        if (rooms().getCurrentUser() == null) {
            signIn("ann@example.org", "Ann");
        }
        submit(name, password, buttonId);
    }

    /**
     * Settles until the app's rooms client has no call running and the main looper is idle: the
     * manager chains requests from its callbacks, passing through READY on the way.
     */
    static void awaitRequests() {
        Dispatcher calls;
        try {
            // Finds the OkHttp dispatcher behind the manager's Retrofit service. api is a dynamic
            // proxy whose handler is an inner class of Retrofit, so the handler's this$0 field
            // holds the Retrofit instance. If any of these names change, the test fails with an
            // AssertionError.
            Field api = OnlineRoomManager.class.getDeclaredField("api");
            api.setAccessible(true);
            Object handler = Proxy.getInvocationHandler(api.get(rooms()));
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            // The cast holds only while Retrofit's call factory is an OkHttpClient.
            calls = ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Each round settles the looper first, because a callback that finishes may queue the next
        // request. Both conditions must hold in the same round.
        AppTestSupport.waitUntil(() -> {
            AppTestSupport.settle();
            return calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * Drags a list row to the left as a finger would and returns how far the row scrolled open
     * (ItemTouchHelper moves rows while the list draws).
     */
    static int swipeOpen(RecyclerView list, View row) {
        // The touch starts 10 px inside the row's right edge, at its vertical middle.
        float x = row.getRight() - 10;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px each, 10 ms apart, drag 400 px to the left, and the up event lands at
        // that same final point.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x - step * 40, y, 0));
        }
        // The list must be drawn because the row offset is applied while drawing. The offset is
        // read before the release, so the value is how far the row is open while still held.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        int opened = row.getScrollX();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x - 400, y, 0));
        // Lets the row's settle animation end and be drawn, before the next touch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second draw applies the position the row settled into.
        list.draw(canvas);
        return opened;
    }

    /** The list row whose view with the given id shows the text. */
    static View row(RecyclerView list, int textViewId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textViewId)).getText().toString())) {
                return row;
            }
        }
        // Fails the test when no attached row shows the text.
        throw new AssertionError("no row " + text);
    }

    /** A user of the rooms server who calls it directly, as another device would. */
    static final class Member {
        /**
         * Uses its own client, separate from the app's, so these calls never count in
         * awaitRequests.
         */
        private static final OkHttpClient HTTP = new OkHttpClient();
        final String token;

        Member(String email, String name) {
            // The login token is a JSON object holding the email and name, encoded as URL-safe
            // Base64 without padding.
            String claims = "{\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
            String idToken = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
            // Login passes a null token, so the header sent is "Bearer null". The api_token
            // returned is used for every later call.
            token = call(null, "POST", "api/user/login", "{\"google_auth_code\":\"" + idToken + "\"}")
                    .getAsJsonObject().get("api_token").getAsString();
        }

        /** The answer's JSON, or null for an error status. */
        JsonElement call(String method, String path, String json) {
            return call(token, method, path, json);
        }

        static JsonElement call(String token, String method, String path, String json) {
            Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + PORT + "/" + path)
                    .header("Authorization", "Bearer " + token)
                    .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
            try (Response response = HTTP.newCall(request.build()).execute()) {
                // An error status gives null rather than throwing, so tests can assert that a
                // token was rejected; only network failures fail the test.
                return response.isSuccessful() ? JsonParser.parseString(response.body().string()) : null;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}
