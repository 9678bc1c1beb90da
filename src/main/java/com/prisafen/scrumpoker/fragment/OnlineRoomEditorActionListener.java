/*
 * Submits the online room from the keyboard's action button.
 */
package com.prisafen.scrumpoker.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

public final class OnlineRoomEditorActionListener implements TextView.OnEditorActionListener {

    public final OnlineRoomFragment fragment;

    public OnlineRoomEditorActionListener(OnlineRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Every editor action, whatever its id or event, submits with false and is reported as
        // handled.
        fragment.submitRoom(false);

        return true;
    }
}
