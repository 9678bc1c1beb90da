package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_card_list layout file.
 */
public final class FragmentCardListBinding implements ViewBinding {
}
