package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_baseline_list layout file.
 */
public final class FragmentBaselineListBinding implements ViewBinding {
}
