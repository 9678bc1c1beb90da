/*
 * A list fragment with no behavior of its own beyond ListFragment.
 */
package com.prisafen.scrumpoker.fragment;

import androidx.fragment.app.ListFragment;

public class BaselineDetailFragment extends ListFragment {
}
