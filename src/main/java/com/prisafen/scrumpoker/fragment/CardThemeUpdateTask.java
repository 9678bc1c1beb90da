/*
 * Applies a chosen card theme and its color to a CardListFragment. It restyles the displayed card
 * and its font, sets the container background, refreshes the card grid and recolors the system
 * bars. It touches views, so it must run on the main thread while the fragment's view fields are
 * set.
 */
package com.prisafen.scrumpoker.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.domain.CardTheme;
import com.prisafen.scrumpoker.utils.Utilities;

public final class CardThemeUpdateTask implements Runnable {
    public final CardListFragment fragment;
    public final CardTheme theme;
    public final int color;
    public final Activity activity;

    public CardThemeUpdateTask(CardListFragment fragment, CardTheme theme, int color, FragmentActivity activity) {
        this.fragment = fragment;
        this.theme = theme;
        this.color = color;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The theme is applied to the display card type; the font comes from the app-wide font
        // manager's current selection.
        fragment.scrumCardView.applyTheme(this.theme, CardTheme.CardType.DISPLAY);
        fragment.scrumCardView.setFont(App.instance.fontManager.getSelectedFontResId());

        fragment.mainContainer.setBackgroundColor(this.color);

        // Makes the grid rebind its items so they can pick up the new theme.
        fragment.cardGridAdapter.notifyDataSetChanged();

        Utilities.setSystemBarsColor(this.activity, this.color);
    }
}
