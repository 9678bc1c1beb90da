/*
 * Posted through runOnUiThread by BaselineInsertTask; it reaches the list adapter through the
 * task's listFragment.
 */
package com.prisafen.scrumpoker.fragment;

/**
 * Reloads the list on the UI thread after an insert.
 */
class BaselineInsertReloadRunnable implements Runnable {

    public final BaselineInsertTask parent;

    public BaselineInsertReloadRunnable(BaselineInsertTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.listFragment.adapter.loadBaselines();
    }
}
