package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the baseline_list_row layout file.
 */
public final class BaselineListRowBinding implements ViewBinding {
}
