package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the card_small layout file.
 */
public final class CardSmallBinding implements ViewBinding {
}
