package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the activity_web_view layout file.
 */
public final class ActivityWebViewBinding implements ViewBinding {
}
