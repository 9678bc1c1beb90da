package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the in_online_room_sign_in layout file.
 */
public final class InOnlineRoomSignInBinding implements ViewBinding {
}
