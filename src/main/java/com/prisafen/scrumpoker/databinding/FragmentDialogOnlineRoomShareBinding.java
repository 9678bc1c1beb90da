package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_dialog_online_room_share layout file.
 */
public final class FragmentDialogOnlineRoomShareBinding implements ViewBinding {
}
