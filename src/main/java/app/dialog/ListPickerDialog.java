package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import tv.perception.android.player.PlayerActivity;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;

/**
 * Picker dialog whose rows come from ChannelListAdapter. Selections go to an ItemSelectListener
 * taken from the attached activity or, during dialog creation, from getTargetFragment().
 */
public class ListPickerDialog extends ScrollDividerFragment {

	/*---- INTERFACES ---*/
	public interface ItemSelectListener {
        /**
         * Called when list item in dialog is selected by user
         *
         * @param object   chosen list object
         * @param position the selected item's position in the list
         */
        void onItemSelected(final Object object, final int position);
    }

    /*---- LIST PROPERTIES---*/
	// Usable list items and type (content language, favorites)
	private ArrayList<Object> listItems;
	/**
	 * Items and type are set through setters, not arguments. After recreation they come back only
	 * from saved state.
	 */
	private ChannelListAdapter.ListType listType;

	// Listener for callbacks
	private ItemSelectListener listener;

	/*---- ADAPTERS---*/
	private ChannelListAdapter adapter;

	/*---- UI PROPERTIES---*/
	// Preselected, bolded and colored item positions
	private int preselectedTag, boldedTag, coloredTag;

	/*---- EXTRA VARIABLES FOR ADAPTERS---*/
	private Object content;

	/*----------------------------------------------/
	 | LISTENERS		                            |
	/-----------------------------------------------*/

    /**
     * Callback for list items click
     *
     * @param av       the list adapter view
     * @param view     the current list view
     * @param position selected item position
     * @param id       selected item id
     */
    private void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// With no listener, a click neither reports the item nor closes the dialog.
		if (listener != null) {
			listener.onItemSelected(adapter.getItem(position), position);
			// Close this dialog
			dismiss();
		}
	}

    /**
     * Callback for dialog negative button (cancel)
     *
     * @param dialog the dialog object
     * @param id     the negative button code
     */
    @SuppressWarnings({"UnusedParameters", "unused"})
    private void onNegativeClick(final DialogInterface dialog, final int id) {
		dismiss();
	}


	/*----------------------------------------------/
	 | CLASS METHODS		                        |
	/-----------------------------------------------*/

    /**
     * Scroll dialog list view so that the bolded item is shown near the middle
     *
     * @param listView the dialog's list view
     */
    private void scrollToPreselected(ListView listView) {
		// Puts the bolded row's bottom edge on the list's vertical centre. Example: height 800 and
		// cell 96 give a top offset of 400 - 96 = 304.
		int margin = listView.getHeight() / 2;
		int cellHeight = getResources().getDimensionPixelSize(R.dimen.cell_height);
		listView.smoothScrollToPositionFromTop(boldedTag, margin - cellHeight, 0);
	}


	/*----------------------------------------------/
	 | INITIALIZATION		                        |
	/-----------------------------------------------*/

    @SuppressWarnings("SameParameterValue")
    public static ListPickerDialog newInstance(final String title,
                                               final ChannelListAdapter.ListType type,
                                               final ArrayList<Object> list, final int preselectedItem,
                                               final int boldedItem, final int coloredItem, final Fragment target) {
        final ListPickerDialog frag = new ListPickerDialog();
        // The request code passed here is 1.
        frag.setTargetFragment(target, 1);
        frag.setListItems(list);
		frag.setListType(type);

		// Save params in bundle
		final Bundle args = new Bundle();
		// These keys are read back during dialog creation. The bolded and colored keys are also
		// reused for saved state.
		args.putString("Title", title);
		args.putInt("preselected_item_tag", preselectedItem);
		args.putInt("bolded_text_item_tag", boldedItem);
		args.putInt("colored_text_item_tag", coloredItem);
		frag.setArguments(args);

		return frag;
	}

    @SuppressWarnings("SameParameterValue")
    public static ListPickerDialog newInstance(String title, final ChannelListAdapter.ListType type,
                                               final ArrayList<Object> list, final int preselectedItem,
                                               final Fragment target) {
        // -1 disables both bold and colour highlighting.
        return newInstance(title, type, list, preselectedItem, -1, -1, target);
    }


	/*----------------------------------------------/
	| PRIMARY METHODS		                        |
	/-----------------------------------------------*/

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// Only these two activity types must implement ItemSelectListener. A mismatch is rethrown
		// with a message naming the activity.
		if ((context instanceof VodDetails || context instanceof PlayerActivity)) {
			try {
				// Instantiate the listener so we can send events to the host
                listener = (ItemSelectListener) context;
			} catch (final ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " + ItemSelectListener.class.getSimpleName());
			}
		}

	}

    /**
     * Setup the dialog's dividers
     *
     * @param v the root view of the dialog
     */
	public void setupDividers(final View v) {
        bindDividers(v);
	}

	public void setListType(final ChannelListAdapter.ListType type) {
		this.listType = type;
	}

	public void setListItems(final ArrayList<Object> list) {
		this.listItems = list;
	}

	public void attachScrollListener(final ListView lv) {
		lv.setOnScrollListener(scrollListener);
	}

	public void setContent(Object content) {
		this.content = content;
	}


	/*----------------------------------------------/
	| SAVE DIALOG STATE		                        |
	/-----------------------------------------------*/

	@Override
	public void onSaveInstanceState(final Bundle outstate) {
		super.onSaveInstanceState(outstate);
		// Items must be Serializable for the state to be written. The preselected position is not
		// saved, since it is read again from the arguments.
		outstate.putSerializable("list_items_tag", listItems);
		outstate.putSerializable("list_items_type_tag", listType);
		// These ints are stored boxed and read back with getInt.
		outstate.putSerializable("bolded_text_item_tag", boldedTag);
		outstate.putSerializable("colored_text_item_tag", coloredTag);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final AlertDialog.Builder alertDialog = createDialogBuilder();

		// Inflate dialog and retrieve list
		final View view = requireActivity().getLayoutInflater().inflate(R.layout.listview_material, null);
		final ListView listView = view.findViewById(R.id.absListView);

		// Retrieve dialog's parameters
		if (getArguments() != null) {
			// Missing keys read as 0, not -1.
			preselectedTag = getArguments().getInt("preselected_item_tag");
			boldedTag = getArguments().getInt("bolded_text_item_tag");
			coloredTag = getArguments().getInt("colored_text_item_tag");
			alertDialog.setTitle(getArguments().getString("Title"));
		}

		// Retrieve saves instance, if any
		if (savedInstanceState != null) {
			// Saved values replace those set before recreation. If no items were saved, the
			// adapter stays null and the list is left without one.
			listItems = (ArrayList<Object>) savedInstanceState.getSerializable("list_items_tag");
			listType = (ChannelListAdapter.ListType) savedInstanceState.getSerializable("list_items_type_tag");
			boldedTag = savedInstanceState.getInt("bolded_text_item_tag");
			coloredTag = savedInstanceState.getInt("colored_text_item_tag");
			// Check if current list items exist
			if (listItems != null && !listItems.isEmpty())
				adapter = new ChannelListAdapter(requireContext(), listItems, listType);
		} else {
			// Initialize adapter
			adapter = new ChannelListAdapter(requireContext(), listItems, listType);
		}

		// Preselect correct item in adapter's listing
		if (adapter != null) {
			adapter.setPreselectedItem(preselectedTag);
			adapter.setBoldedItem(boldedTag);
			adapter.setColoredItem(coloredTag);
			adapter.setContent(content);
		}

		// Set list selection listener (based on current fragment/class)
		if (getTargetFragment() != null) {
            // A getTargetFragment() value replaces any listener taken from the activity. The cast
            // throws if it does not implement ItemSelectListener.
            listener = (ItemSelectListener) getTargetFragment();
		}

		// Set adapter to list if adapter is not null
		if (adapter != null)
			listView.setAdapter(adapter);

		// Attach scroll listener
		attachScrollListener(listView);

		listView.setSaveEnabled(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// For DATES_LIST, a posted scroll then centres the bolded row once the list has been laid
		// out and has a height.
		listView.setSelection(preselectedTag);
		// Set press listener for item selection
		listView.setOnItemClickListener((av, v, position, id) -> onItemClick(av, v, position, id));

		// Setup negative button
		alertDialog.setNegativeButton(
				(listType == ChannelListAdapter.ListType.FAVORITES_TV_LIST || listType == ChannelListAdapter.ListType.FAVORITES_RADIO_LIST) ? R.string.Ok : R.string.Cancel,
				(dialog, id) -> onNegativeClick(dialog, id));

		// For date lists, scroll to the bolded item
		if (listType == ChannelListAdapter.ListType.DATES_LIST)
			listView.post(() -> scrollToPreselected(listView));

		setupDividers(view);

		alertDialog.setView(view);
		return alertDialog.create();
	}
}
