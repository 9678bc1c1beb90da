/*
 * Turns the input dialog's text and seek bar position into a summary and a card text from the
 * first deck. It then hands the database write to the fragment's background executor, so the click
 * returns at once.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.DialogInterface;

import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.dialog.BaselineInputDialogFragment;
import com.prisafen.scrumpoker.domain.ScrumBaseline;
import com.prisafen.scrumpoker.domain.ScrumCard;

import java.util.List;

/**
 * Positive-button handler of the baseline input dialog; baseline is null for a new entry.
 */
class BaselineSaveClickListener implements DialogInterface.OnClickListener {

    public final BaselineListFragment listFragment;
    public final BaselineInputDialogFragment inputFragment;
    public final ScrumBaseline baseline;

    public BaselineSaveClickListener(BaselineListFragment listFragment, BaselineInputDialogFragment inputFragment, ScrumBaseline baseline) {
        this.listFragment = listFragment;
        this.inputFragment = inputFragment;
        this.baseline = baseline;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String summary = inputFragment.summaryInput.getText().toString();
        // The vote text comes from the first deck, with the seek bar progress used as the card
        // index, so its maximum must not exceed that deck's last index.
        List<ScrumCard> scrumCards = App.instance.scrumCardManager.getDecks().get(0).getScrumCards();
        // Progress 0 picks the first card and progress 3 the fourth. A progress past the last card
        // throws IndexOutOfBoundsException here, before anything is queued.
        String scrumCard = scrumCards.get(inputFragment.voteSeek.getProgress()).getText();
        // Null means add, with a newly generated id; otherwise the row with the existing id is
        // updated.
        if (baseline == null) {
            // The list reloads later, when the queued task posts its reload runnable back to the
            // UI thread.
            listFragment.executorSupplier.backgroundExecutor.execute(new BaselineInsertTask(listFragment, summary, scrumCard));
        } else {
            listFragment.executorSupplier.backgroundExecutor.execute(new BaselineUpdateTask(listFragment, baseline.baselineId, summary, scrumCard));
        }

    }
}
