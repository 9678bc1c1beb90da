/*
 * Covers the online rooms screen end to end: signing in, creating and joining rooms, the server's
 * refusals, the random room name, the room list with its host marker and swipe-to-delete, and the
 * legal buttons. Helpers such as open, signIn, submit, enterRoom, awaitRequests, visibility, text,
 * rooms, server and Member come from RoomsTestBase, and home is the activity the screen lives in.
 * Other users act on the same server through Member.call, so checks can compare what the screen
 * shows with what the server holds.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisafen.scrumpoker.activity.SettingsActivity;
import com.prisafen.scrumpoker.activity.WebViewActivity;
import com.prisafen.scrumpoker.control.OnlineRoomManager;
import com.prisafen.scrumpoker.fragment.CardListFragment;
import com.prisafen.scrumpoker.fragment.FragmentHelper;
import com.prisafen.scrumpoker.fragment.OnlineRoomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import prisafen.android.scrum.poker.R;

/** Job 6: the online rooms screen against the rooms server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRoomsTest extends RoomsTestBase {

    private CharSequence error(int id) {
        // Null when the field has no error set.
        return ((TextView) home.findViewById(id)).getError();
    }

    private boolean showing(Class<?> fragment) {
        // isInstance is false for null, so an empty container counts as not showing.
        return fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void signInCreateRoomThenSignOut() throws IOException {
        open(FragmentHelper.ONLINE_ROOM);
        // Before sign-in only the sign-in button shows, and the room part is GONE.
        assertEquals(View.VISIBLE, visibility(R.id.google_sign_in_button_container));
        assertEquals(View.GONE, visibility(R.id.room_container));

        signIn("ann@example.org", "Ann");
        assertEquals(View.GONE, visibility(R.id.google_sign_in_button_container));
        assertEquals(View.VISIBLE, visibility(R.id.room_create_join_container));
        assertEquals("Ann", text(R.id.user_name));

        home.findViewById(R.id.room_create_button).performClick();
        // With both fields empty, only the name error is checked first.
        assertEquals(home.getString(R.string.rooms_name_input_field_error_name_empty), error(R.id.room_name_input).toString());
        ((TextView) home.findViewById(R.id.room_name_input)).setText("Retro");
        home.findViewById(R.id.room_create_button).performClick();
        // Once a name is given its error clears, leaving the password error.
        assertNull(error(R.id.room_name_input));
        assertEquals(home.getString(R.string.rooms_password_input_field_error_name_empty), error(R.id.room_password_input).toString());

        // With the server out of reach, the form is usable again after the failure.
        server.stop();
        submit("Retro", "secret", R.id.room_create_button);
        assertEquals(OnlineRoomManager.State.READY, rooms().getState());
        assertTrue(home.findViewById(R.id.room_create_button).isEnabled());
        // Restarts on the same PORT so the next submit reaches the server.
        server.start(PORT);

        submit("Retro", "secret", R.id.room_create_button);
        // A successful create switches the container to the card list and shows the online room
        // bar with the room's name.
        assertTrue(showing(CardListFragment.class));
        assertEquals(View.VISIBLE, visibility(R.id.online_room_container));
        assertEquals("Retro", text(R.id.online_room_name));

        open(FragmentHelper.ONLINE_ROOM);
        home.findViewById(R.id.sign_out_button).performClick();
        // The sign-out request is awaited before checking that the user is cleared and the sign-in
        // button is back.
        awaitRequests();
        assertNull(rooms().getCurrentUser());
        assertEquals(View.VISIBLE, visibility(R.id.google_sign_in_button_container));
        assertEquals(View.GONE, visibility(R.id.room_container));
    }

    @Test
    public void takenNamesAndWrongPasswordShowMessages() {
        // Bob creates "Bobs" directly on the server, so it exists under another user before Ann
        // arrives.
        new Member("bob@example.org", "Bob").call("POST", "api/rooms/create", "{\"room_name\":\"Bobs\",\"room_pass\":\"b\"}");
        enterRoom("Anns", "a", R.id.room_create_button);
        open(FragmentHelper.ONLINE_ROOM);

        submit("Bobs", "x", R.id.room_create_button);
        assertEquals(home.getString(R.string.rooms_create_action_result_room_exists_but_not_this_user), text(R.id.room_action_result_text_view));
        submit("Bobs", "wrong", R.id.room_join_button);
        assertEquals(home.getString(R.string.rooms_join_action_result_failed_credentials), text(R.id.room_action_result_text_view));
        submit("Anns", "wrong", R.id.room_create_button);
        assertEquals(home.getString(R.string.rooms_create_action_result_room_exists_by_this_user), text(R.id.room_action_result_text_view));
        // All three failures leave the room form on screen.
        assertTrue(showing(OnlineRoomFragment.class));

        // Creating one's own room again joins it
        submit("Anns", "a", R.id.room_create_button);
        assertEquals("Anns", text(R.id.online_room_name));
        // Ann's own room is joined, not created again, so she still has one room.
        assertEquals(1, rooms().getCurrentUser().getRooms().size());
    }

    @Test
    public void randomNameRoomListAndDelete() throws IOException {
        Member bob = new Member("bob@example.org", "Bob");
        bob.call("POST", "api/rooms/create", "{\"room_name\":\"Bobs\",\"room_pass\":\"b\"}");
        enterRoom("Anns", "a", R.id.room_create_button);
        // Ann now hosts "Anns" and has joined Bob's "Bobs", which gives the list two rows below.
        enterRoom("Bobs", "b", R.id.room_join_button);
        open(FragmentHelper.ONLINE_ROOM);

        home.findViewById(R.id.room_name_random_image_view).performClick();
        // Three seconds on the main looper let the random name fill the name field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The name is two words: an adjective, then a word from the animals, human or objects
        // lists.
        String[] words = text(R.id.room_name_input).split(" ");
        assertTrue(words("adjectives").contains("\n" + words[0] + "\n"));
        assertTrue((words("animals") + words("human") + words("objects")).contains("\n" + words[1] + "\n"));

        home.findViewById(R.id.room_list_switch).performClick();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, visibility(R.id.room_list_container));
        RecyclerView list = home.findViewById(R.id.room_list_recycler_view);
        assertEquals(2, list.getChildCount());
        View own = row(list, R.id.room_name, "Anns");
        View other = row(list, R.id.room_name, "Bobs");
        // Only the room Ann created shows the host marker.
        assertEquals(View.VISIBLE, own.findViewById(R.id.host_indicator).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.host_indicator).getVisibility());
        // swipeOpen returns how far the row opens: 0 for Bob's room, the delete button's width for
        // Ann's own.
        assertEquals(0, swipeOpen(list, other));
        assertEquals(own.findViewById(R.id.room_delete_text_view).getWidth(), swipeOpen(list, own));

        own.findViewById(R.id.room_delete_text_view).performClick();
        awaitRequests();
        // Once the delete request completes, only Bob's room is listed.
        assertEquals(1, list.getChildCount());
        // The name is free again on the server
        assertTrue(bob.call("POST", "api/rooms/create", "{\"room_name\":\"Anns\",\"room_pass\":\"c\"}")
                .getAsJsonObject().get("id").getAsInt() > 0);

        // Tapping a row copies its name into the name field and shows the create and join form.
        list.getChildAt(0).performClick();
        assertEquals("Bobs", text(R.id.room_name_input));
        assertEquals(View.VISIBLE, visibility(R.id.room_create_join_container));
    }

    /** A dictionary list, each word between line breaks. */
    private String words(String list) throws IOException {
        try (InputStream in = home.getAssets().open("dictionary/" + list + ".txt")) {
            // Line breaks added at both ends let the first and last words match too, and a search
            // for "\n" + word + "\n" matches whole lines only.
            return "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8) + "\n";
        }
    }

    @Test
    public void legalButtonsOpenSettingsOnTheirItem() {
        open(FragmentHelper.ONLINE_ROOM);
        // Button i must lead to files[i].
        int[] buttons = {R.id.privacy_policy_button, R.id.terms_and_conditions_button};
        WebViewActivity.HtmlFile[] files = {WebViewActivity.HtmlFile.PrivacyPolicy, WebViewActivity.HtmlFile.TermsAndConditions};
        for (int i = 0; i < 2; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            // SettingsActivity starts the web page after a delay, so two seconds are idled before
            // looking for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The page to show travels as the HtmlFile enum in the "file" extra.
            assertEquals(files[i], page.getSerializableExtra("file"));
        }
    }
}
