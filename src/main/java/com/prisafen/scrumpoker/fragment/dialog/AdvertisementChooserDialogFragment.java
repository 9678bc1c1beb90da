/*
 * Shows a three-button dialog offering a choice about advertisements, tints its buttons, and
 * forwards whichever button is pressed to an optional listener as the raw DialogInterface button
 * constant. The host sets the listener with setClickListener; if none is set, a press only closes
 * the dialog.
 */
package com.prisafen.scrumpoker.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import prisafen.android.scrum.poker.R;

public class AdvertisementChooserDialogFragment extends DialogFragment {

    /**
     * May stay null; every button handler checks it before calling.
     */
    public OnClickListener clickListener;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, which is what creates its buttons; the getButton calls
        // below depend on running after it and would return null before.
        super.onStart();
        // The cast throws ClassCastException if the dialog is anything other than an androidx
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(Color.CYAN);
        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(Color.GREEN);
        Button buttonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        buttonNeutral.setTextColor(Color.WHITE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.dialog_show_hide_ad_message);
        // Each handler passes which unchanged, so the listener receives
        // DialogInterface.BUTTON_POSITIVE (-1) for the interstitial option.
        DialogInterface.OnClickListener interstitialListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onOptionChosen(which);
                }
            }
        };
        builder.setPositiveButton(R.string.dialog_show_hide_ad_interstitial, interstitialListener);
        // This one reports BUTTON_NEGATIVE (-2) for the in-app billing option.
        DialogInterface.OnClickListener inAppBillingListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onOptionChosen(which);
                }
            }
        };
        builder.setNegativeButton(R.string.dialog_show_hide_ad_in_app_billing, inAppBillingListener);
        // This one reports BUTTON_NEUTRAL (-3) for cancel; the listener must tell the three
        // options apart by these values.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onOptionChosen(which);
                }
            }
        };
        builder.setNeutralButton(R.string.dialog_show_hide_ad_cancel, cancelListener);
        return builder.create();
    }

    /**
     * Callback for the chosen option, where which is one of the three AlertDialog button
     * constants.
     */
    public interface OnClickListener {
        void onOptionChosen(int which);
    }
}
