package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_about layout file.
 */
public final class FragmentAboutBinding implements ViewBinding {
}
