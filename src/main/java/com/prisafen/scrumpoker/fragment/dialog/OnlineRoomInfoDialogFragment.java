/*
 * Builds a one-button informational dialog about online rooms, using the host activity as its
 * context.
 */
package com.prisafen.scrumpoker.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import prisafen.android.scrum.poker.R;

public class OnlineRoomInfoDialogFragment extends DialogFragment {

    public static interface OnClickListener {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity serves as the builder's context, so the fragment must be attached when the
        // dialog is created.
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(R.string.rooms_info_dialog_message);
        // An empty listener is enough because AlertDialog dismisses the dialog after the button's
        // listener runs.
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                // The dialog closes itself; nothing else to do.
            }
        };
        builder.setPositiveButton(android.R.string.ok, okListener);

        return builder.create();
    }
}
