/*
 * Drives the baselines screen under Robolectric. One test goes from the home drawer into
 * BaselineActivity and adds, views, edits, reopens and removes a baseline. The other edits a row
 * whose database record was deleted while the edit dialog was open. Each step works the real UI
 * (toolbar menu, input dialog fragment, long-press menu, confirm dialog) and then calls
 * AppTestSupport.settle before checking. Results are checked in two places: the list adapter, and
 * the baselines table of appdata.db read directly with SQLite. The helpers all look into the
 * activity field, so it must be reassigned whenever a new BaselineActivity is opened.
 */
package com.prisafen.scrumpoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisafen.scrumpoker.activity.BaselineActivity;
import com.prisafen.scrumpoker.activity.HomeActivity;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.dialog.BaselineInputDialogFragment;
import com.prisafen.scrumpoker.fragment.FragmentHelper;
import com.prisafen.scrumpoker.ui.widget.ScrumCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import prisafen.android.scrum.poker.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaselinesTest {

    /**
     * Null until a test assigns it; JUnit builds a fresh test instance per test method, so no
     * screen carries over between tests.
     */
    private BaselineActivity activity;

    @Test
    public void drawerOpensBaselinesAddViewEditRemoveAndPersist() {
        HomeActivity home = AppTestSupport.startHome();
        Intent intent = AppTestSupport.clickDrawerRow(home, FragmentHelper.FRAGMENT_BASELINES);
        // The drawer row yields an Intent rather than a running screen; the test builds
        // BaselineActivity from that Intent itself.
        assertEquals(BaselineActivity.class.getName(), intent.getComponent().getClassName());
        activity = open(intent);
        assertEquals(0, list().getAdapter().getCount());

        // Add: empty summary keeps the button disabled; the seek bar picks the vote.
        BaselineInputDialogFragment input = openAddDialog();
        // The button is taken from the AlertDialog the fragment built, so its enabled state can be
        // rechecked after each change to the summary or the seek bar.
        Button add = ((AlertDialog) input.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(add.isEnabled());
        // Progress 5 shows as the vote "5" at once, yet a vote alone still leaves adding disabled.
        input.voteSeek.setProgress(5);
        assertFalse(add.isEnabled());
        assertEquals("5", input.voteText.getText().toString());
        input.summaryInput.setText("Login page");
        assertTrue(add.isEnabled());
        // Clearing the summary disables the button again, so the check runs on every text change,
        // not only once.
        input.summaryInput.setText("");
        assertFalse(add.isEnabled());
        input.summaryInput.setText("Login page");
        add.performClick();
        // Lets the save and the list reload finish before rows are read from the adapter and the
        // table.
        AppTestSupport.settle();
        assertRow(0, "Login page", "5");
        String[] stored = storedRows().get(0);
        // The id is generated, not typed; only its length of 11 characters is fixed here, and
        // later that an edit keeps it.
        assertEquals(11, stored[0].length());
        assertEquals("Login page", stored[1]);
        assertEquals("5", stored[2]);

        // Tap shows the summary.
        shadowOf(list()).performItemClick(0);
        // A plain tap opens an alert whose message is the whole summary.
        assertEquals("Login page", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Context menu: edit (prefilled, saved under the same id), then view.
        contextMenu(0).clickOnItem(1);
        AppTestSupport.settle();
        input = inputDialog();
        assertEquals("Login page", input.summaryInput.getText().toString());
        assertEquals(5, input.voteSeek.getProgress());
        assertTrue(((AlertDialog) input.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.summaryInput.setText("Login page with captcha");
        // Progress is a position among the card values, not the vote itself: 5 gave "5", while 6
        // gives "8" below.
        input.voteSeek.setProgress(6);
        ((AlertDialog) input.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertRow(0, "Login page with captcha", "8");
        assertEquals(1, storedRows().size());
        // The table still holds one row, and it has the first id, so the edit updated the record
        // rather than inserting a new one.
        assertEquals(stored[0], storedRows().get(0)[0]);
        contextMenu(0).clickOnItem(0);
        assertEquals("Login page with captcha", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Rows come back in a new activity.
        activity = open(new Intent(home, BaselineActivity.class));
        assertEquals(1, list().getAdapter().getCount());
        assertRow(0, "Login page with captcha", "8");

        // Remove asks first; "no" keeps the row, "yes" removes it.
        contextMenu(0).clickOnItem(2);
        // "No" dismisses the confirm dialog and leaves both the list and the table as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.settle();
        assertEquals(1, list().getAdapter().getCount());
        contextMenu(0).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertEquals(0, list().getAdapter().getCount());
        assertTrue(storedRows().isEmpty());
    }

    @Test
    public void editOfRowRemovedMeanwhileLeavesListUnchanged() {
        AppTestSupport.startHome();
        // App.instance serves as the Intent's context because this test does not keep the home
        // activity.
        activity = open(new Intent(App.instance, BaselineActivity.class));
        BaselineInputDialogFragment input = openAddDialog();
        input.summaryInput.setText("Search");
        ((AlertDialog) input.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();

        contextMenu(0).clickOnItem(1);
        AppTestSupport.settle();
        input = inputDialog();
        input.summaryInput.setText("Search with filters");
        // Flag 0 opens the database read-write. The whole baselines table is emptied behind the
        // screen while the edit dialog is open, and the connection closes before the save.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(App.instance.getDatabasePath("appdata.db").getPath(), null, 0)) {
            db.delete("baselines", null, null);
        }
        ((AlertDialog) input.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();

        // The list still shows the old row and vote, and the table stays empty: saving under a
        // missing id neither updates the view nor recreates the record.
        assertRow(0, "Search", "0");
        assertTrue(storedRows().isEmpty());
    }

    private BaselineActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; settle then drains pending
        // work such as the first load of rows.
        BaselineActivity opened = Robolectric.buildActivity(BaselineActivity.class, intent).setup().get();
        AppTestSupport.settle();
        return opened;
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    private BaselineInputDialogFragment openAddDialog() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the add item was handled, so a missing
        // menu entry fails here rather than at a null dialog.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_item_add, 0));
        AppTestSupport.settle();
        return inputDialog();
    }

    private BaselineInputDialogFragment inputDialog() {
        // The dialog fragment is found by its class name used as tag; the result is null when no
        // input dialog is showing.
        return (BaselineInputDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BaselineInputDialogFragment.class.getName());
    }

    /** Long-presses a row and returns the context menu shown for it. */
    private ShadowAlertDialog contextMenu(int position) {
        ListView list = list();
        // getChildAt counts laid-out children, so the position must be a visible row; false means
        // no context menu was shown.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        AppTestSupport.settle();
        // Under Robolectric the context menu appears as an alert dialog, so the latest alert
        // dialog is the menu just opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    private void assertRow(int position, String summary, String vote) {
        ListView list = list();
        // Builds a fresh row view from the adapter instead of reading laid-out children, so any
        // position the adapter holds can be checked.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(summary, ((TextView) row.findViewById(R.id.baseline_list_summary)).getText().toString());
        ScrumCardView card = row.findViewById(R.id.scrum_card_view);
        assertEquals(vote, card.getScrumCard().getText());
    }

    /** The rows of appdata.db's baselines table: id, summary, vote. */
    private static List<String[]> storedRows() {
        List<String[]> rows = new ArrayList<>();
        // Each call opens the database read-only and closes it along with the cursor; every column
        // is read with getString, so the vote comes back as text such as "5".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(App.instance.getDatabasePath("appdata.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT baseline_id, summary, vote FROM baselines", null)) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        return rows;
    }
}
