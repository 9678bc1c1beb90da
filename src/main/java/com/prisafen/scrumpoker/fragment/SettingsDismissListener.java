/*
 * Refreshes the settings fragment's state whenever a dialog that carries this listener is
 * dismissed.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.DialogInterface;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {

    public final int type;

    public final SettingsFragment fragment;

    public SettingsDismissListener(SettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Every type value, including ones outside 0 to 2, ends in the same refreshState call, so
        // the type does not change what happens.
        switch (this.type) {
            case 0:
                fragment.refreshState();
                break;
            case 1:
                fragment.refreshState();
                break;
            case 2:
                fragment.refreshState();
                break;
            default:
                fragment.refreshState();
                break;
        }
    }
}
