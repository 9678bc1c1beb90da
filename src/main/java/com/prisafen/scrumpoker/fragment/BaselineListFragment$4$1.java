package com.prisafen.scrumpoker.fragment;

/**
 * Reloads the list on the UI thread after an update.
 */
class BaselineListFragment$4$1 implements Runnable {

    public final BaselineListFragment$4 parent;

    public BaselineListFragment$4$1(BaselineListFragment$4 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.listFragment.adapter.loadBaselines();
    }
}
