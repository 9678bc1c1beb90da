package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_online_room layout file.
 */
public final class FragmentOnlineRoomBinding implements ViewBinding {
}
