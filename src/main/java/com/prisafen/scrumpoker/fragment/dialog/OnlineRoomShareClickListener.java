/*
 * Handles the two buttons of the room share dialog. The share action builds a plain-text message
 * from the dialog's share parameters, an optional password and the app share URL, hands it to the
 * system share chooser, logs a screen view and closes the dialog; the other action only closes it.
 */
package com.prisafen.scrumpoker.fragment.dialog;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Screen;

public final class OnlineRoomShareClickListener implements View.OnClickListener {
    public final OnlineRoomShareDialogFragment fragment;
    // 0 shares the room, anything else just closes the dialog
    public final int clickAction;

    public OnlineRoomShareClickListener(OnlineRoomShareDialogFragment fragment, int clickAction) {
        this.clickAction = clickAction;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.clickAction == 0) {
            FragmentActivity activity = fragment.getActivity();
            // If the fragment is detached or has no share parameters, nothing happens and the
            // dialog stays open.
            if (activity != null) {
                String shareParams = fragment.shareParams;
                if (shareParams != null) {
                    Editable passwordEditable = fragment.passwordInput.getText();
                    String password = passwordEditable == null ? null : passwordEditable.toString();
                    String shareUrl = activity.getString(R.string.app_share_url);

                    // A blank password counts as none: "  " trims to empty and selects the message
                    // without a password, while "abc1" is passed as an extra format argument
                    // before the URL.
                    String message = (password == null || password.trim().isEmpty())
                            ? activity.getString(R.string.rooms_share_intent_message_without_password, shareParams, shareUrl)
                            : activity.getString(R.string.rooms_share_intent_message_with_password, shareParams, password, shareUrl);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                    // createChooser lets the user pick the target app each time, under the share
                    // dialog title.
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.rooms_share_dialog_share_title)));

                    AnalyticsManager.logScreenViewWithSuffix(Screen.DIALOG_SHARE, null);
                    fragment.dismiss();
                }
            }
        } else {
            this.fragment.dismiss();
        }
    }
}
