/*
 * Runs on the background executor. It updates the baselines row whose baseline_id matches while
 * holding the lock on the fragment's database helper, and closes the helper before leaving the
 * lock. It posts BaselineUpdateReloadRunnable to the UI thread only when a row changed and the
 * fragment still has an activity.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.ContentValues;

import androidx.fragment.app.FragmentActivity;

/**
 * Rewrites summary and vote of the row matching baselineId; the id is written back unchanged.
 */
class BaselineUpdateTask implements Runnable {
   
   public final BaselineListFragment listFragment;
   public final String baselineId;
   public final String summary;
   public final String vote;
 
   public BaselineUpdateTask(BaselineListFragment listFragment, String baselineId, String summary, String vote) {
      this.listFragment = listFragment;
      this.baselineId = baselineId;
      this.summary = summary;
      this.vote = vote;
   }

   @Override
   public final void run() {
      ContentValues newValues = new ContentValues();
      // Matching and writing the same id keeps the row's key, so the baseline is still found by
      // that id.
      newValues.put("baseline_id", this.baselineId);
      newValues.put("summary", this.summary);
      newValues.put("vote", this.vote);
      boolean isSuccess = false;
      synchronized (this.listFragment.databaseHelper) {
         int numOfRows = this.listFragment.databaseHelper.databaseOpenHelper.getWritableDatabase()
               .update("baselines", newValues, "baseline_id=?", new String[]{this.baselineId});
         this.listFragment.databaseHelper.databaseOpenHelper.close();
         // Zero rows means no row matched baselineId, and the list is then not reloaded.
         isSuccess = numOfRows > 0;
      }

      if (isSuccess) {
         FragmentActivity activity = this.listFragment.getActivity();
         // A detached fragment has no activity, and the reload is then skipped.
         if (activity != null) {
            activity.runOnUiThread(new BaselineUpdateReloadRunnable(this));
         }
      }

   }
}
