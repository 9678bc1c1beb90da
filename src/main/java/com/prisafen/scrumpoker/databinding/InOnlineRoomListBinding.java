package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the in_online_room_list layout file.
 */
public final class InOnlineRoomListBinding implements ViewBinding {
}
