/*
 * A dialog button listener that does nothing, so a click has only the dialog's own default effect.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
