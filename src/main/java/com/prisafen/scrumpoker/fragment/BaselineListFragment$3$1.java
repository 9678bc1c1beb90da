package com.prisafen.scrumpoker.fragment;

/**
 * Reloads the list on the UI thread after an insert.
 */
class BaselineListFragment$3$1 implements Runnable {

    public final BaselineListFragment$3 parent;

    public BaselineListFragment$3$1(BaselineListFragment$3 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.listFragment.adapter.loadBaselines();
    }
}
