package com.prisafen.scrumpoker.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import prisafen.android.scrum.poker.R;

/**
 * All three buttons forward their own which value to the same callback, so the receiver tells the
 * options apart by that value.
 */
public class AdvertisementChooserDialogFragment extends DialogFragment {

    /**
     * May stay null. Every button listener checks it first, so taps before it is set are dropped
     * and the dialog still closes.
     */
    public OnClickListener clickListener;

    @Override
    public void c0() {
        super.c0();
        // The cast throws ClassCastException if D0 holds anything other than an androidx
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) D0;
        Button buttonPositive = dialog.i(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(Color.CYAN);
        Button buttonNegative = dialog.i(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(Color.GREEN);
        Button buttonNeutral = dialog.i(AlertDialog.BUTTON_NEUTRAL);
        buttonNeutral.setTextColor(Color.WHITE);
    }

    @Override
    public Dialog u0(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(z());
        AlertController.AlertParams params = builder.a;
        params.f = params.a.getText(R.string.dialog_show_hide_ad_message);
        // The three listeners are identical. Keep them that way unless the callback contract
        // changes from passing which.
        DialogInterface.OnClickListener interstitialListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onOptionChosen(which);
                }
            }
        };
        params.g = params.a.getText(R.string.dialog_show_hide_ad_interstitial);
        params.h = interstitialListener;
        DialogInterface.OnClickListener inAppBillingListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onOptionChosen(which);
                }
            }
        };
        params.i = params.a.getText(R.string.dialog_show_hide_ad_in_app_billing);
        params.j = inAppBillingListener;
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onOptionChosen(which);
                }
            }
        };
        params.k = params.a.getText(R.string.dialog_show_hide_ad_cancel);
        params.l = cancelListener;
        return builder.a();
    }

    public interface OnClickListener {
        void onOptionChosen(int which);
    }
}
