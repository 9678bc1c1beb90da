/*
 * Checks deleting the account from the settings screen and restoring the session on a fresh start,
 * against the running rooms server. Each test first signs in through the base class, so a user, a
 * stored token and sometimes a room exist before anything is acted on. deleteAccount drives the
 * settings dialogs and returns the message of the result dialog. restart rebuilds the rooms
 * manager and the home screen the way a new launch would. Assertions check the app's state and
 * also the server's, by calling the server directly with the token read from storage.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.control.OnlineRoomManager;
import com.prisafen.scrumpoker.fragment.FragmentHelper;
import com.prisafen.scrumpoker.fragment.SettingsFragment;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import prisafen.android.scrum.poker.R;
import roomserver.RoomsServer;

/** Jobs 11 and 18: deleting the account from the settings, and the session restored at start. */
@RunWith(RobolectricTestRunner.class)
public class RoomAccountTest extends RoomsTestBase {

    /** Settings -> delete account -> yes; returns the message of the dialog that follows. */
    private String deleteAccount() {
        // Built from the intent the drawer row started, so settings opens as it would from the
        // card screen; setup() brings it to the resumed state.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                open(FragmentHelper.SETTINGS)).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        // Signed in, the item is usable and says what it does.
        assertEquals(home.getString(R.string.settings_account_delete_user_summary),
                fragment.deleteAccountPreference.getSummary());
        // The click opens the confirmation dialog, and its positive button sends the delete
        // request. awaitRequests waits for that request and any calls chained after it before the
        // next dialog is read.
        fragment.deleteAccountPreference.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRequests();
        // The latest dialog is now the result dialog, not the confirmation, because it appears
        // only after the request has finished.
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(answer).getMessage().toString();
    }

    /** Starts the rooms manager again, as App.onCreate does at the next start of the app. */
    private OnlineRoomManager restart() {
        // A new manager has no user or room in memory, so whatever it shows must come from the
        // stored token and the server. settle and awaitRequests let its start-up requests finish
        // before the home screen is built.
        App.instance.onlineRoomManager = new OnlineRoomManager(App.instance);
        AppTestSupport.settle();
        awaitRequests();
        // A new home activity makes the views read the restored state rather than what the old
        // screen showed.
        home = AppTestSupport.startHome();
        return rooms();
    }

    @Test
    public void deleteAccountWithoutRoomsDeletesUserAndSignsOut() {
        open(FragmentHelper.ONLINE_ROOM);
        signIn("ann@example.org", "Ann");
        // The token is read before deleting, because signing out removes it from storage.
        String token = StorageHelper.INSTANCE.getApiToken(home);

        assertEquals(home.getString(R.string.dialog_account_delete_user_success_message), deleteAccount());
        assertNull(rooms().getCurrentUser());
        // Member.call returns null for an error status, so the old token no longer finds a user on
        // the server.
        assertNull(Member.call(token, "GET", "api/user", null));
    }

    @Test
    public void deleteAccountRefusedWhileOwningRoom() {
        enterRoom("Den", "d", R.id.room_create_button);
        String token = StorageHelper.INSTANCE.getApiToken(home);

        // Ann created Den and owns it, so the server refuses the delete. Both the user and the
        // token stay valid.
        assertEquals(home.getString(R.string.dialog_account_delete_user_delete_rooms_message), deleteAccount());
        assertNotNull(rooms().getCurrentUser());
        assertNotNull(Member.call(token, "GET", "api/user", null));
    }

    @Test
    public void sessionRestoredAtNextStart() {
        enterRoom("Den", "d", R.id.room_create_button);

        OnlineRoomManager restored = restart();
        assertEquals("Ann", restored.getCurrentUser().getName());
        assertEquals(1, restored.getCurrentUser().getRooms().size());
        assertEquals("Den", restored.getCurrentRoom().getName());
        assertEquals("Den", text(R.id.online_room_name));
    }

    @Test
    public void restoreEndsWhenTheRoomMembersCannotBeRead() throws IOException {
        enterRoom("Den", "d", R.id.room_create_button);
        String token = StorageHelper.INSTANCE.getApiToken(home);
        // The real server's answers for the user and the room list are kept as raw bytes, so the
        // replacement server can send them back unchanged.
        byte[] user = Member.call(token, "GET", "api/user", null).toString().getBytes(StandardCharsets.UTF_8);
        byte[] list = Member.call(token, "GET", "api/rooms", null).toString().getBytes(StandardCharsets.UTF_8);
        // The real server is stopped so that the replacement can bind the port the app uses.
        server.stop();
        // A server that knows the user and the room, and answers the member list with an error
        AtomicInteger memberReads = new AtomicInteger();
        // A backlog of 0 makes the server use the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        failing.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A member-list path such as /api/rooms/users gets a 500, /api/rooms gets the room
            // list, and every other path, such as /api/user, gets the user.
            if (path.endsWith("rooms/users")) {
                memberReads.incrementAndGet();
                // A length of -1 sends no body, so the app sees a bare error status.
                exchange.sendResponseHeaders(500, -1);
            } else {
                byte[] body = path.endsWith("rooms") ? list : user;
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response; the app's call waits until it is closed.
            exchange.close();
        });
        failing.start();
        try {
            // restart() waits until no request is left
            OnlineRoomManager restored = restart();
            // The room is still restored although its member list failed. The counter shows that
            // the member request was really made.
            assertEquals("Den", restored.getCurrentRoom().getName());
            assertTrue(memberReads.get() > 0);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void unknownTokenAtNextStartSignsOut() throws Exception {
        open(FragmentHelper.ONLINE_ROOM);
        signIn("ann@example.org", "Ann");
        // A server that has never seen this token
        server.stop();
        // A fresh server starts with no users, so the token saved at sign-in is unknown to it. The
        // field is replaced so that the base class's @After stops this instance.
        server = new RoomsServer();
        server.start(PORT);

        OnlineRoomManager restored = restart();
        assertNull(restored.getCurrentUser());
        // When the token is rejected, the stored token is cleared too, and the online room screen
        // shows the sign-in button again.
        assertNull(StorageHelper.INSTANCE.getApiToken(home));
        open(FragmentHelper.ONLINE_ROOM);
        assertEquals(View.VISIBLE, visibility(R.id.google_sign_in_button_container));
    }
}
