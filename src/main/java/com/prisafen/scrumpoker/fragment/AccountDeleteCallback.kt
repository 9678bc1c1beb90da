/*
 * Shows the result of a delete-account request. Success and failure each open an alert with the
 * matching message, a close button and a SettingsDismissListener for the settings fragment, and
 * then refresh that fragment.
 */
package com.prisafen.scrumpoker.fragment

import android.app.Activity
import android.app.AlertDialog

import prisafen.android.scrum.poker.R

import com.prisafen.scrumpoker.control.OnlineRoomManager
import com.prisafen.scrumpoker.domain.User

import retrofit2.Response

internal class AccountDeleteCallback(private val fragment: SettingsFragment, private val activity: Activity) : OnlineRoomManager.RequestCallback<User> {

    override fun onSuccess(response: Response<User>) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_account_delete_user_title)
                .setMessage(R.string.dialog_account_delete_user_success_message)
                .setPositiveButton(R.string.close, EmptyDialogClickListener())
                .setOnDismissListener(SettingsDismissListener(fragment, 0))
                .create()
                .show()
        // show() does not wait for the dialog, so refreshState runs at once and resets the delete
        // preference from the current user's token.
        fragment.refreshState()
    }

    override fun onFailure(e: Throwable) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_account_delete_user_title)
                .setMessage(R.string.dialog_account_delete_user_failure_message)
                .setPositiveButton(R.string.close, EmptyDialogClickListener())
                .setOnDismissListener(SettingsDismissListener(fragment, 1))
                .create()
                .show()
        fragment.refreshState()
    }

}
