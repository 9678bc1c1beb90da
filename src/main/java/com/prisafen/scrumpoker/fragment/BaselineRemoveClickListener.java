/*
 * Deletes the selected baseline directly on the click's thread rather than on an executor. The
 * delete runs inside a transaction while the database helper lock is held, and the list reloads
 * before the transaction ends.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.prisafen.scrumpoker.domain.ScrumBaseline;

/**
 * Confirms removal of selectedBaseline; runs on the thread that delivers the dialog click.
 */
class BaselineRemoveClickListener implements DialogInterface.OnClickListener {

    public final BaselineListFragment listFragment;

    public BaselineRemoveClickListener(BaselineListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScrumBaseline baseline = listFragment.selectedBaseline;
        // Nothing is deleted when no row was selected.
        if (baseline != null) {
            String baselineId = baseline.baselineId;
            // The insert and update tasks lock the same helper, so a delete cannot interleave with
            // their writes.
            synchronized (listFragment.databaseHelper) {
                SQLiteDatabase database = listFragment.databaseHelper.databaseOpenHelper.getWritableDatabase();

                try {
                    database.beginTransaction();
                    // An id with no matching row deletes nothing and raises no error; the list
                    // still reloads.
                    database.delete("baselines", "baseline_id=?", new String[]{baselineId});
                    database.setTransactionSuccessful();
                    // Reached only after setTransactionSuccessful, so if loadBaselines throws,
                    // endTransaction still commits the delete. A delete that throws skips the
                    // success mark and is rolled back.
                    listFragment.adapter.loadBaselines();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
