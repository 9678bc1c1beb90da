package com.prisafen.scrumpoker.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding type for the fragment_dialog_holo_color_picker layout file.
 */
public final class FragmentDialogHoloColorPickerBinding implements ViewBinding {
}
