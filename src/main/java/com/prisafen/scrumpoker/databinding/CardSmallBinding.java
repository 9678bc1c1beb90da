/*
 * Holds the root view of one layout and returns it from getRoot(); no child views are kept.
 */
package com.prisafen.scrumpoker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CardSmallBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  public CardSmallBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
