package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the customzie_theme layout file.
 */
public final class CustomzieThemeBinding implements ViewBinding {
}
