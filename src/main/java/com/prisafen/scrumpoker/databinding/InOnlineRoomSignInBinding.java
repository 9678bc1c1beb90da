/*
 * Holds the root view of one layout and returns it from getRoot(), with no other view references.
 */
package com.prisafen.scrumpoker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InOnlineRoomSignInBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  public InOnlineRoomSignInBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
