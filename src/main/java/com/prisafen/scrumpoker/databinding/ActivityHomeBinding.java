package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the activity_home layout file.
 */
public final class ActivityHomeBinding implements ViewBinding {
}
