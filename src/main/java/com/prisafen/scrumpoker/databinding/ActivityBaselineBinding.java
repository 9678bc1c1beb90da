package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the activity_baseline layout file.
 */
public final class ActivityBaselineBinding implements ViewBinding {
}
