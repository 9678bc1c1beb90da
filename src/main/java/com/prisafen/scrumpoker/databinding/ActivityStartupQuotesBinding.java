package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the activity_startup_quotes layout file.
 */
public final class ActivityStartupQuotesBinding implements ViewBinding {
}
