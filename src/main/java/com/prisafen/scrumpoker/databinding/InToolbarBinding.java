/*
 * Wraps a single root view for a layout and hands it back from getRoot(); nothing else is kept.
 */
package com.prisafen.scrumpoker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InToolbarBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  public InToolbarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
