package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the activity_settings layout file.
 */
public final class ActivitySettingsBinding implements ViewBinding {
}
