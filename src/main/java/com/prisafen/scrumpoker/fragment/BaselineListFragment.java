/*
 * Lists the stored baselines and lets the user view, add, edit or remove them. onCreateView
 * creates the database helper and the adapter that fills the list. A long press stores the chosen
 * row in selectedBaseline, which onContextItemSelected and the remove confirmation then act on.
 * Adding and editing both go through showEditDialog, and BaselineSaveClickListener handles the
 * result.
 */
package com.prisafen.scrumpoker.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import prisafen.android.scrum.poker.R;

import com.prisafen.scrumpoker.adapter.BaselineListAdapter;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.dialog.BaselineInputDialogFragment;
import com.prisafen.scrumpoker.domain.ScrumBaseline;
import com.prisafen.scrumpoker.persist.ScrumPokerDatabaseHelper;
import com.prisafen.scrumpoker.thread.DefaultExecutorSupplier;

public class BaselineListFragment extends ListFragment {

  /**
   * Read when the fragment is constructed, so App.instance must already be set by then.
   */
  public final DefaultExecutorSupplier executorSupplier = App.instance.executorSupplier;

  public ScrumPokerDatabaseHelper databaseHelper;
  public BaselineListAdapter adapter;
  public ScrumBaseline selectedBaseline;

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
    setHasOptionsMenu(true);
  }

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_baseline_list, container, false);

    TextView emptyText = view.findViewById(R.id.baseline_empty_text);
    emptyText.setText(Html.fromHtml(getString(R.string.baseline_quote)));

    Context context = view.getContext();
    // A new helper is made each time the view is created and passed to the adapter together with
    // the executor supplier.
    databaseHelper = new ScrumPokerDatabaseHelper(context);

    adapter = new BaselineListAdapter(context, executorSupplier, databaseHelper);
    setListAdapter(adapter);

    return view;
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    // Registered here rather than in onCreateView because getListView needs the fragment's view to
    // exist.
    registerForContextMenu(getListView());
  }

  @Override
  public final void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View view, @Nullable ContextMenu.ContextMenuInfo menuInfo) {

    super.onCreateContextMenu(menu, view, menuInfo);

    ScrumBaseline baseline = null;

    // The position in the info maps a list row to its adapter item; only rows backed by a
    // ScrumBaseline get a menu.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    if (info != null) {

      Object object = getListAdapter().getItem(info.position);
      if (object instanceof ScrumBaseline) {
        baseline = (ScrumBaseline) object;
      }
    }

    if (baseline != null) {

      // Added in the order view, edit, remove; the ids (FIRST+2, FIRST, FIRST+1) are what
      // onContextItemSelected switches on, not the order shown.
      menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, R.string.view);
      menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.edit);
      menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.remove);

      // Kept for onContextItemSelected and the remove confirmation, which act on this row once the
      // menu closes.
      selectedBaseline = baseline;
    }
  }

  @Override
  public final boolean onContextItemSelected(@NonNull MenuItem item) {

    if (selectedBaseline != null) {
      switch (item.getItemId()) {

        case Menu.FIRST: {

          showEditDialog(selectedBaseline);
        }
        break;

        case Menu.FIRST + 1: {

          // Removal waits for a confirmation; the "yes" button goes to
          // BaselineRemoveClickListener, which is given this fragment, while "no" only closes the
          // dialog.
          new AlertDialog
            .Builder(getActivity())
            .setTitle(R.string.remove)
            .setMessage(R.string.question_are_you_sure)
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes, new BaselineRemoveClickListener(this))
            .create()
            .show();
        }
        break;

        case Menu.FIRST + 2: {

          showSummary(selectedBaseline);
        }
        break;

        default:

          // Ids not added by onCreateContextMenu go to the superclass.
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

    switch (item.getItemId()) {

      case R.id.menu_item_add:

        showEditDialog(null);
        break;

      case R.id.menu_item_backup:

        break;

      default:

        // Returning false lets the hosting activity or other fragments handle items this menu does
        // not own.
        return false;
    }

    return true;
  }

  @Override
  public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

    inflater.inflate(R.menu.baseline_list, menu);

    MenuItem menuBackup = menu.findItem(R.id.menu_item_backup);
    menuBackup.setVisible(false);
  }

  /**
   * A null baseline opens the dialog to create one; a non-null one pre-fills its summary and vote
   * and sets update mode. The fragment must be attached, since getActivity() is used to show the
   * dialog.
   */
  public final void showEditDialog(@Nullable ScrumBaseline baseline) {

    BaselineInputDialogFragment fragment = new BaselineInputDialogFragment();

    final Bundle bundle = new Bundle();

    if (baseline != null) {
      bundle.putString("ARG_BASELINE_SUMMARY", baseline.summary);
      bundle.putString("ARG_BASELINE_VOTE", baseline.vote);
    }

    bundle.putBoolean("ARG_UPDATE_MODE", baseline != null);
    fragment.setArguments(bundle);

    // The save listener gets the dialog and the original baseline (null when creating), so it can
    // read the input and tell an insert from an update.
    fragment.positiveListener = new BaselineSaveClickListener(this, fragment, baseline);

    fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), BaselineInputDialogFragment.class.getName());
  }

  public final void showSummary(ScrumBaseline baseline) {

    new AlertDialog
      .Builder(getActivity())
      .setTitle(R.string.summary)
      .setMessage(baseline.summary)
      .setNegativeButton(R.string.close, null)
      .create()
      .show();
  }

  @Override
  public final void onListItemClick(@NonNull ListView listView, @NonNull View view, int position, long id) {

    // The adapter is set in onCreateView; before that a click is ignored.
    if (adapter == null) {
      return;
    }

    Object object = adapter.getItem(position);
    if (object instanceof ScrumBaseline) {
      showSummary((ScrumBaseline) object);
    }
  }
}
