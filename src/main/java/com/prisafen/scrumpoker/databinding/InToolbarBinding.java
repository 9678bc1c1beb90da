package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the in_toolbar layout file.
 */
public final class InToolbarBinding implements ViewBinding {
}
