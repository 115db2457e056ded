/*
 * Shows a confirmation dialog in one of two forms chosen by its arguments: removing one search
 * term, or clearing the whole history. Removal only reports the term and position to the listener
 * found on the activity or parent fragment. Clearing empties the local database, and for a
 * logged-in session also calls ApiClient on a background thread, before notifying the listener.
 * show adds no second instance while one is already added under its fixed tag.
 */
package search.recent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;
import app.session.Session;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.R;

public class RecentSearchesDialog extends ScrollDividerFragment {

    public interface RecentSearchesDialogListener {

        void onSearchTermRemoved(String searchTerm, int position);

        void onHistoryCleared();
    }

    /**
     * Prefers getActivity(), then getParentFragment(). Returns null when neither implements the
     * interface, and callers then skip the callback.
     */
    private RecentSearchesDialogListener getListener() {
        if (getActivity() instanceof RecentSearchesDialogListener) {
            return (RecentSearchesDialogListener) getActivity();
        }
        if (getParentFragment() instanceof RecentSearchesDialogListener) {
            return (RecentSearchesDialogListener) getParentFragment();
        }
        return null;
    }

    private void removeSearchTerm(String searchTerm, int position, DialogInterface dialogInterface, int id) {
        if (getListener() != null) {
            getListener().onSearchTermRemoved(searchTerm, position);
        }
    }

    private void clearHistory(DialogInterface dialogInterface, int id) {
        if (Session.isLoggedIn()) {
            // The network call runs off the main thread and is not awaited, so the local clear and
            // the callback do not wait for it.
            new Thread(ApiClient::clearRecentSearches).start();
        }

        // try-with-resources closes the helper after clearAll.
        try (RecentSearchDatabase searchDatabase = new RecentSearchDatabase(requireActivity())) {
            searchDatabase.clearAll();
        }

        if (getListener() != null) {
            getListener().onHistoryCleared();
        }
    }

    public static void show(FragmentManager fragmentManager, Fragment targetFragment) {
        RecentSearchesDialog searchesDialog = (RecentSearchesDialog)fragmentManager.findFragmentByTag("RecentSearchesDialog");
        if (searchesDialog == null)
            searchesDialog = new RecentSearchesDialog();

        // Pending transactions run first so isAdded reflects an add committed just before; a
        // second call then adds no duplicate.
        fragmentManager.executePendingTransactions();
        if (!searchesDialog.isAdded()) {
            searchesDialog.setTargetFragment(targetFragment, 0);
            fragmentManager
                    .beginTransaction()
                    .add(searchesDialog, "RecentSearchesDialog")
                    .commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createDialogBuilder();

        // A term under this key selects the remove form. Without arguments or without the key, the
        // dialog asks to clear all history.
        if (getArguments() != null && getArguments().getSerializable("recent_search_term_tag") != null) {
            String searchTerm = getArguments().getString("recent_search_term_tag");
            builder.setTitle(searchTerm);
            // The position defaults to 0 when it is not supplied.
            int position = getArguments().getInt("recent_search_position_tag");

            builder.setMessage(getString(R.string.RemoveFromHistory));
            builder.setPositiveButton(R.string.Remove, (dialogInterface, id) -> removeSearchTerm(searchTerm, position, dialogInterface, id));
            builder.setNegativeButton(R.string.Cancel, null);
        }
        else {
            builder.setTitle(R.string.ClearRecentSearchesTitle);
            builder.setMessage(R.string.ClearRecentSearchesMessage);
            builder.setPositiveButton(R.string.Clear, (dialogInterface, id) -> clearHistory(dialogInterface, id));
            builder.setNegativeButton(R.string.Cancel, null);
        }
        return builder.create();
    }
}
