package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the li_room layout file.
 */
public final class LiRoomBinding implements ViewBinding {
}
