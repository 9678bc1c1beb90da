package com.prisafen.scrumpoker.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.prisafen.scrumpoker.domain.ScrumBaseline;
import com.prisafen.scrumpoker.persist.ScrumPokerDatabaseHelper;

/**
 * Confirms removal of selectedBaseline; runs on the thread that delivers the dialog click.
 */
class BaselineListFragment$2 implements DialogInterface.OnClickListener {

    public final BaselineListFragment listFragment;

    public BaselineListFragment$2(BaselineListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaselineListFragment listFragment = this.listFragment;
        ScrumBaseline baseline = listFragment.selectedBaseline;
        // Nothing is deleted when no row was selected.
        if (baseline != null) {
            String baselineId = baseline.baselineId;
            ScrumPokerDatabaseHelper helper = listFragment.databaseHelper;
            // The insert and update tasks lock the same helper, so a delete cannot interleave with
            // their writes.
            synchronized (helper) {
                SQLiteDatabase database = listFragment.databaseHelper.databaseOpenHelper.getWritableDatabase();

                try {
                    database.beginTransaction();
                    listFragment.databaseHelper.databaseOpenHelper.getWritableDatabase()
                            .delete("baselines", "baseline_id=?", new String[]{baselineId});
                    database.setTransactionSuccessful();
                    listFragment.adapter.loadBaselines();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
