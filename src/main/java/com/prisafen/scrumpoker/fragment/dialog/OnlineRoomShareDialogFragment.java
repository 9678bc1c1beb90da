/*
 * Shows the room share dialog with a custom layout. The room parameters come from the fragment
 * arguments, and the password field and two buttons come from the inflated view. Both buttons are
 * wired to OnlineRoomShareClickListener, which reads shareParams and passwordInput from this
 * fragment.
 */
package com.prisafen.scrumpoker.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import prisafen.android.scrum.poker.R;

import com.google.android.material.textfield.TextInputEditText;

public class OnlineRoomShareDialogFragment extends DialogFragment {
    /**
     * Set in onCreate from the ARG_PARAMS argument; it is null when there are no arguments or no
     * such key, and then sharing does nothing.
     */
    public String shareParams;

    public TextInputEditText passwordInput;
    public Button shareButton;
    public Button cancelButton;

    public static interface OnClickListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        shareParams = args == null ? null : args.getString("ARG_PARAMS");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.fragment_dialog_online_room_share, container, false);
        passwordInput = root.findViewById(R.id.room_share_password_input_edit_text);
        shareButton = root.findViewById(R.id.room_share_dialog_share_button);
        cancelButton = root.findViewById(R.id.room_share_dialog_cancel_button);

        // Action 0 shares; action 1 only closes.
        shareButton.setOnClickListener(new OnlineRoomShareClickListener(this, 0));
        cancelButton.setOnClickListener(new OnlineRoomShareClickListener(this, 1));

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is set on the dialog from super.onCreateDialog, which DialogFragment then
        // fills with the inflated view as its content.
        dialog.setTitle(R.string.rooms_share_dialog_share_title);
        return dialog;
    }
}
