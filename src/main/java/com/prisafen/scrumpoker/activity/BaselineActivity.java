/*
 * Shows the baseline list screen. It inflates its layout through BaseActivity.setContentView,
 * which sets up the toolbar and the Up arrow, and logs a screen view on every resume.
 */
package com.prisafen.scrumpoker.activity;

import android.os.Bundle;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.control.AnalyticsManager;
import com.prisafen.scrumpoker.domain.analytics.Screen;

public class BaselineActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_baseline);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsManager.logScreenView(Screen.BASELINE_LIST);
    }
}
