package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_dialog_baseline_item layout file.
 */
public final class FragmentDialogBaselineItemBinding implements ViewBinding {
}
