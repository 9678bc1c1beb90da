/*
 * Shows a dialog for entering a baseline item: a text summary plus a vote chosen with a seek bar
 * over the cards of the first deck. The arguments supply the starting summary and vote, and
 * whether the positive button reads Save or Add. positiveListener is read only while the dialog is
 * built. The positive button stays enabled only while a summary is present: the text watcher and
 * the seek bar update it, and onPause and onResume carry its state across a pause.
 */
package com.prisafen.scrumpoker.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.domain.ScrumCard;

import java.util.List;

public class BaselineInputDialogFragment extends DialogFragment {
    public DialogInterface.OnClickListener positiveListener;
    public SeekBar voteSeek;
    public TextView voteText;
    public EditText summaryInput;
    public String summary;
    public String vote;
    /**
     * When true the positive button is labelled Save instead of Add; the title is add_item in both
     * modes.
     */
    public boolean updateMode;
    /**
     * Positive button state carried from onPause to onResume; it starts as whether the summary
     * argument is non-empty.
     */
    public boolean positiveEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Keys must match what the creator put into the arguments; a missing summary or vote reads
        // as null and a missing mode reads as false.
        summary = args.getString("ARG_BASELINE_SUMMARY");
        vote = args.getString("ARG_BASELINE_VOTE");
        updateMode = args.getBoolean("ARG_UPDATE_MODE");
        positiveEnabled = summary != null && !summary.isEmpty();
    }

    @Override
    public void onPause() {
        // Remember the positive button state so it can be restored on resume
        Dialog dialog = getDialog();
        if (dialog != null) {
            Button pb = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            // A missing button counts as disabled, so the next resume keeps it off.
            positiveEnabled = pb != null && pb.isEnabled();
        } else {
            positiveEnabled = false;
        }
        super.onPause();
    }

    /**
     * On the first resume positiveEnabled tells whether the given summary is non-empty, so Add
     * starts disabled until text is entered and Save of a filled summary starts enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePositiveButton(positiveEnabled);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Inflated without a parent because AlertDialog.Builder.setView attaches it.
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_dialog_baseline_item, null);

        voteSeek = view.findViewById(R.id.baseline_item_vote_seek);
        voteText = view.findViewById(R.id.baseline_item_vote_text);
        summaryInput = view.findViewById(R.id.baseline_item_summary);
        summaryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enabled = s.length() > 0;
                updatePositiveButton(enabled);
            }
        });
        // Cards of the first deck back the seek bar, and seek progress is used directly as an
        // index into this list.
        final List<ScrumCard> list = App.instance.scrumCardManager.getDecks().get(0).getScrumCards();
        // Progress runs from 0 to size minus 2, so with 10 cards the bar reaches index 8 and the
        // last card is never reached by sliding.
        voteSeek.setMax(list.size() - 2);
        voteSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ScrumCard card = list.get(progress);
                voteText.setText(card.getText());
                CharSequence summary = summaryInput.getText();
                // Moving the bar can only enable the button, and only when a summary exists, so a
                // vote alone never allows Add.
                if (summary != null && summary.length() > 0) {
                    updatePositiveButton(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        voteText.setText(list.get(0).getText());
        int progress = 0;
        // Picks the first card whose text equals the given vote; with a null or unmatched vote the
        // progress stays 0, the first card.
        for (int i = 0; i < list.size(); ++i) {
            ScrumCard card = list.get(i);
            if (card.getText().equals(vote)) {
                progress = i;
                break;
            }
        }
        // The listener is already attached, so a change of progress here also runs
        // onProgressChanged; updatePositiveButton then does nothing because getDialog is still
        // null while the dialog is being built, and the same holds for the text watcher fired by
        // setText.
        voteSeek.setProgress(progress);
        voteText.setText(list.get(progress).getText());
        summaryInput.setText(summary == null ? "" : summary);
        // Places the cursor after the restored summary text.
        summaryInput.setSelection(summary == null ? 0 : summary.length());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view)
                .setTitle(R.string.add_item)
                .setPositiveButton(updateMode ? R.string.save : R.string.add, positiveListener);
        AlertDialog dialog = builder.create();
        // The dialog has not been shown yet, so the button may not exist; the state applied in
        // onResume is what takes effect.
        Button pb = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (pb != null) {
            pb.setEnabled(false);
        }
        return dialog;
    }

    public void updatePositiveButton(boolean enabled) {
        Dialog dialog = getDialog();
        // Calls made before the dialog exists, or when the button is absent, are ignored.
        if (dialog == null) return;
        Button pb = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (pb != null) {
            pb.setEnabled(enabled);
        }
    }
}
