package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the menu_drawer_list_row layout file.
 */
public final class MenuDrawerListRowBinding implements ViewBinding {
}
