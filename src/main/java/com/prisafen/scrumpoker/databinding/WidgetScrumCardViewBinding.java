package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the widget_scrum_card_view layout file.
 */
public final class WidgetScrumCardViewBinding implements ViewBinding {
}
