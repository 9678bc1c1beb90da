package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the li_room_user layout file.
 */
public final class LiRoomUserBinding implements ViewBinding {
}
