/*
 * Handles taps on the About screen background by showing a fresh "made with" quote with its emoji
 * and logging the interaction. The type field tells apart the inner container (0) from the root
 * view (1).
 */
package com.prisafen.scrumpoker.fragment;

import android.view.View;

import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Value;

public final class AboutMadeWithClickListener implements View.OnClickListener {

    public final int type;

    public final AboutFragment fragment;

    public AboutMadeWithClickListener(AboutFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Both branches pick a new quote, reveal the emoji and log the same key, so any type value
        // gives the same result.
        switch (this.type) {
            default:
                fragment.showMadeWithText(true);
                AnalyticsManager.logSelectContent(
                        Key.ITEM_ABOUT_MADE_WITH_LOVE_TEXT, Value.INTERACTION_CLICK);
                break;
            case 0:
                fragment.showMadeWithText(true);
                AnalyticsManager.logSelectContent(
                        Key.ITEM_ABOUT_MADE_WITH_LOVE_TEXT, Value.INTERACTION_CLICK);
                break;
        }
    }
}
