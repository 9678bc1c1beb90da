/*
 * Handles the positive answer of an account-deletion confirmation dialog: it reads the settings
 * fragment's OnlineRoomManager and, when a user is signed in, either asks the manager to delete
 * that user or shows an informational dialog instead.
 */
package com.prisafen.scrumpoker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.control.OnlineRoomManager;

public final class AccountDeleteClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment settingsFragment;
    public final Activity activity;

    public AccountDeleteClickListener(SettingsFragment settingsFragment, FragmentActivity activity) {
        this.settingsFragment = settingsFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OnlineRoomManager manager = settingsFragment.onlineRoomManager;
        // With no current user the click does nothing and no further dialog appears.
        if (manager.getCurrentUser() != null) {
            // The user is deleted only when ownsNoRoom is true. Otherwise only a dialog with a
            // single close button appears and nothing is deleted.
            if (manager.ownsNoRoom()) {
                // What happens after the deletion is left to AccountDeleteCallback, which gets the
                // same fragment and activity.
                manager.deleteUser(new AccountDeleteCallback(settingsFragment, activity));
            } else {
                // Dismissing this dialog, by its close button or otherwise, hands control back to
                // the settings fragment through SettingsDismissListener.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_account_delete_user_title)
                        .setMessage(R.string.dialog_account_delete_user_delete_rooms_message)
                        .setPositiveButton(R.string.close, new EmptyDialogClickListener())
                        .setOnDismissListener(new SettingsDismissListener(settingsFragment, 3))
                        .create()
                        .show();
            }
        }
    }
}
