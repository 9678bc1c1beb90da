/*
 * Wraps a single root view for a layout and returns it unchanged from getRoot(); no child views
 * are kept.
 */
package com.prisafen.scrumpoker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentDialogOnlineRoomShareBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  public FragmentDialogOnlineRoomShareBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
