package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the menu_drawer_left layout file.
 */
public final class MenuDrawerLeftBinding implements ViewBinding {
}
