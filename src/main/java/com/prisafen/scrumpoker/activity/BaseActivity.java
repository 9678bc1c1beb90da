/*
 * Shared base for the app's screens. It installs an optional toolbar as the action bar, exposes
 * the toolbar's progress bar through setProgressVisible, and keeps the activity on the app event
 * bus only between onStart and onStop. Back and toolbar Up both end in playTransitionAnimation,
 * which honours the stored setting that disables animations. Subclasses must inflate their layout
 * through setContentView, because the toolbar and progress bar are found there; until then, or
 * when the layout has no toolbar, progressBar stays null.
 */
package com.prisafen.scrumpoker.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.event.IABBuyIntentEvent;
import com.prisafen.scrumpoker.event.IABProductDetailListEvent;
import com.prisafen.scrumpoker.event.IABPurchasedItemsEvent;
import com.prisafen.scrumpoker.helper.StorageHelper;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {
    public ProgressBar progressBar;

    /**
     * setContentView reads this when it sets up the action bar, so the Up arrow appears only on
     * BaselineActivity screens.
     */
    public boolean showsUpButton() {
        return this instanceof BaselineActivity;
    }

    public final void setProgressVisible(boolean visible) {
        if (this.progressBar != null) {
            // GONE, so the hidden bar takes no space.
            this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        playTransitionAnimation();
    }

    @Subscribe
    public void onIABBuyIntentEvent(IABBuyIntentEvent event) {
        String productId = event.getProductId();
    }

    @Subscribe
    public void onIABProductDetailListEvent(IABProductDetailListEvent event) {
    }

    @Subscribe
    public void onIABPurchasedItemsEvent(@NonNull IABPurchasedItemsEvent event) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up is handled exactly like back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Pairing register in onStart with unregister in onStop means events arrive only while the
        // screen is visible, and the object is never registered twice.
        App.instance.eventBus.register(this);
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop means no event is delivered while the activity is
        // stopping.
        App.instance.eventBus.unregister(this);
        super.onStop();
    }

    public void playTransitionAnimation() {
        if (StorageHelper.isAnimationsDisabled(getApplicationContext())) {
            // Zero for both resources means no animation at all.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.transition_right_in, R.anim.transition_right_out);
        }
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout without a toolbar leaves progressBar unset, and any action bar then comes from
        // the theme.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
            this.progressBar = toolbar.findViewById(R.id.progressBar);
        }
        // The action bar is read back from the delegate, so a theme-provided bar also gets the Up
        // setting; when there is no bar, nothing is set.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showsUpButton());
        }
    }
}
