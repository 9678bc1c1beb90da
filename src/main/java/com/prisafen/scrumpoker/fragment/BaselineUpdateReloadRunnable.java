/*
 * Posted by BaselineUpdateTask only after the update changed at least one row and only while the
 * fragment still had an activity.
 */
package com.prisafen.scrumpoker.fragment;

/**
 * Reloads the list on the UI thread after an update.
 */
class BaselineUpdateReloadRunnable implements Runnable {

    public final BaselineUpdateTask parent;

    public BaselineUpdateReloadRunnable(BaselineUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.listFragment.adapter.loadBaselines();
    }
}
