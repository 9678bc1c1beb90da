/*
 * Handles a long press on the About logo by asking the fragment to spin it and logging a
 * long-click event.
 */
package com.prisafen.scrumpoker.fragment;

import android.view.View;

import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Value;

public final class AboutLogoLongClickListener implements View.OnLongClickListener {

    public final AboutFragment fragment;

    public AboutLogoLongClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {

        // The event is logged even when spinLogo declines; a false result leaves the press
        // unhandled, so the ordinary click in AboutFragment.onClick may also run.
        boolean result = fragment.spinLogo(v);
        AnalyticsManager.logSelectContent(
                Key.ITEM_ABOUT_SCRUM_POKER_LOGO, Value.INTERACTION_CLICK_LONG);

        return result;
    }
}
