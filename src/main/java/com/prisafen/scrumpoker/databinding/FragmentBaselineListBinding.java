/*
 * Wraps a single root view for a layout and returns it unchanged from getRoot(); nothing else is
 * kept.
 */
package com.prisafen.scrumpoker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentBaselineListBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  public FragmentBaselineListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
