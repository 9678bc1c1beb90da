package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the main_actionbar_list_row layout file.
 */
public final class MainActionbarListRowBinding implements ViewBinding {
}
