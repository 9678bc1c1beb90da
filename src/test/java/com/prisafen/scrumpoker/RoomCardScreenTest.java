/*
 * Tests the online room on the card screen while a second user, Bob, works with the same rooms
 * server over HTTP. Before each test Bob creates the room Team and picks 5, so joining it shows
 * two member rows. Helpers read the member rows as text, open the member list, and ask the server
 * through Bob for another member's fields. The tests then check the refresh timing, sending a
 * picked card, kicking a member with a swipe, and the share and info dialogs.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.prisafen.scrumpoker.domain.ScrumCard;
import com.prisafen.scrumpoker.fragment.CardListFragment;
import com.prisafen.scrumpoker.fragment.dialog.OnlineRoomShareDialogFragment;
import com.prisafen.scrumpoker.helper.StorageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import prisafen.android.scrum.poker.R;

/** Job 7: the room on the card screen, with Bob as a second user talking to the server. */
@RunWith(RobolectricTestRunner.class)
public class RoomCardScreenTest extends RoomsTestBase {

    private Member bob;

    @Before
    public void bobsRoom() {
        bob = new Member("bob@example.org", "Bob");
        bob.call("POST", "api/rooms/create", "{\"room_name\":\"Team\",\"room_pass\":\"pw\"}");
        bob.call("POST", "api/user/card_value", "{\"card_value\":\"5\"}");
    }

    private RecyclerView users() {
        return home.findViewById(R.id.online_room_users_recycler_view);
    }

    /** The member rows as "name=card|name=card". */
    private String members() {
        // Reads only the rows the list currently has attached. For example, Ann with no card and
        // Bob with 5 gives "Ann=|Bob=5".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < users().getChildCount(); i++) {
            View row = users().getChildAt(i);
            text.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.user_name)).getText())
                    .append('=').append(((TextView) row.findViewById(R.id.card_text)).getText());
        }
        return text.toString();
    }

    private void showMembers() {
        // awaitRequests waits for any fetch the toggle starts; only after that do the member rows
        // exist.
        home.findViewById(R.id.online_room_users_toggle_switch).performClick();
        awaitRequests();
        assertEquals(View.VISIBLE, visibility(R.id.online_room_users_container));
    }

    /** Bob's view of a member on the server: the member's card value, or the current room id. */
    private JsonElement onServer(String name, String field) {
        // Bob is in the same room, so he sees every member. The method returns null when the name
        // is missing, and the field itself may be a JSON null.
        JsonElement users = bob.call("GET", "api/rooms/users", null);
        for (JsonElement user : users.getAsJsonArray()) {
            if (name.equals(user.getAsJsonObject().get("name").getAsString())) {
                return user.getAsJsonObject().get(field);
            }
        }
        return null;
    }

    private CardListFragment cardList() {
        return (CardListFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void membersWithCardsRefreshAndPickedCardIsSent() {
        enterRoom("Team", "pw", R.id.room_join_button);
        assertEquals("Team", text(R.id.online_room_name));
        showMembers();
        assertEquals("Ann=|Bob=5", members());
        // Updated from the server's order (Bob first), the rows keep the name order; each card
        // draws its own background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cardList().updateUserList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Ann=|Bob=5", members());
        // Different drawable instances show that the cards do not share one background object.
        assertNotSame(users().getChildAt(0).findViewById(R.id.user_card).getBackground(),
                users().getChildAt(1).findViewById(R.id.user_card).getBackground());

        // Refreshed every 5 s while the setting is on
        bob.call("POST", "api/user/card_value", "{\"card_value\":\"8\"}");
        // Moving the main looper forward 5 s fires the periodic refresh, and awaitRequests waits
        // for the fetch it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitRequests();
        assertEquals("Ann=|Bob=8", members());
        // commit writes the setting synchronously, so it is stored before the next tick reads it.
        StorageHelper.getPreferences().edit()
                .putBoolean(home.getString(R.string.settings_auto_refresh_users_in_room_key), false).commit();
        bob.call("POST", "api/user/card_value", "{\"card_value\":\"13\"}");
        // With the setting off, the 5 s tick fetches nothing, so Bob's 13 is not shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitRequests();
        assertEquals("Ann=|Bob=8", members());
        // Pull to refresh
        cardList().onRefresh();
        awaitRequests();
        assertEquals("Ann=|Bob=13", members());

        GridView grid = home.findViewById(R.id.gridview);
        // The card text is read from the adapter, so the check does not depend on what the deck
        // holds; position 3 is the fourth card.
        String picked = ((ScrumCard) grid.getAdapter().getItem(3)).getText();
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        awaitRequests();
        assertEquals(picked, onServer("Ann", "current_card_value").getAsString());
        // Idling 2 s lets the card view shown after the pick become ready to take a tap. Tapping
        // it takes the card back, so the server then holds JSON null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.scrum_card_view).performClick();
        awaitRequests();
        assertTrue(onServer("Ann", "current_card_value").isJsonNull());
    }

    @Test
    public void ownerKicksAndMemberCannot() {
        enterRoom("Team", "pw", R.id.room_join_button);
        showMembers();
        View bobRow = row(users(), R.id.user_name, "Bob");
        // Bob owns Team and Ann is only a member, so the swipe opens the row by 0 px and the kick
        // has no effect: Bob's current room id stays 1.
        assertEquals(0, swipeOpen(users(), bobRow));
        bobRow.findViewById(R.id.user_kick_text_view).performClick();
        awaitRequests();
        assertEquals(1, bob.call("GET", "api/user", null).getAsJsonObject().get("current_room_id").getAsInt());

        // Ann now creates Den and owns it. Bob joins it, and the manual refresh brings his row
        // into the list.
        enterRoom("Den", "d", R.id.room_create_button);
        bob.call("POST", "api/rooms/join", "{\"room_name\":\"Den\",\"room_pass\":\"d\"}");
        cardList().onRefresh();
        awaitRequests();
        bobRow = row(users(), R.id.user_name, "Bob");
        View kick = bobRow.findViewById(R.id.user_kick_text_view);
        // As owner, Ann's swipe opens the row by exactly the width of the kick view.
        assertEquals(kick.getWidth(), swipeOpen(users(), bobRow));
        // A second tap on the row being removed is ignored.
        kick.performClick();
        kick.performClick();
        awaitRequests();
        // After the kick, Bob's room id is 0 and only Ann's row is left, although the kick was
        // tapped twice.
        assertEquals(0, bob.call("GET", "api/user", null).getAsJsonObject().get("current_room_id").getAsInt());
        assertEquals("Ann=", members());
    }

    @Test
    public void shareAndInfoDialogs() {
        enterRoom("Team", "pw", R.id.room_join_button);
        String url = home.getString(R.string.app_share_url);
        // An empty password selects the message without a password; "pw" selects the one that
        // includes it.
        assertEquals(home.getString(R.string.rooms_share_intent_message_without_password, "Team", url), share(""));
        assertEquals(home.getString(R.string.rooms_share_intent_message_with_password, "Team", "pw", url), share("pw"));

        home.findViewById(R.id.online_room_info_image_view).performClick();
        AppTestSupport.settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.rooms_info_dialog_message),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
    }

    /** Opens the share dialog, types the password and shares; returns the text handed on. */
    private String share(String password) {
        home.findViewById(R.id.online_room_share_image_view).performClick();
        AppTestSupport.settle();
        // The dialog is looked up by its class-name tag.
        OnlineRoomShareDialogFragment dialog = (OnlineRoomShareDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(OnlineRoomShareDialogFragment.class.getName());
        dialog.passwordInput.setText(password);
        dialog.shareButton.performClick();
        AppTestSupport.settle();
        // The share button starts a chooser, and the actual share intent is wrapped inside it
        // under EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }
}
