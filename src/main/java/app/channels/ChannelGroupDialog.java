/*
 * Shows a dialog of channel groups or channels and reports the chosen group, with its channel ids,
 * to a listener. showDialog creates or reuses the fragment under a tag built from the view mode
 * and stores the mode's ordinal in the arguments. onCreateDialog reads the mode back and builds
 * one of three lists. It builds either the TV category menu with optional genre and language
 * sections, or the radio filter categories with genres and languages, or a plain channel list.
 * Clicks map the row position back to a category and hand the result to the listener resolved by
 * getListener before dismissing.
 */
package app.channels;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import app.channels.ChannelListAdapter.ViewMode;

import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;

import app.dialog.ScrollDividerFragment;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.clients.mobile.android.R;

public class ChannelGroupDialog extends ScrollDividerFragment
{
	private static final String TAG_PREFIX = "s";

	/**
	 * Built in onCreateDialog and read by both click handlers, so positions in the handlers index
	 * exactly the list built there.
	 */
	private CategoryAdapter groupAdapter;
	private CategorySelectListener fallbackListener;

	/**
	 * Number of TV menu categories before any genre or language section; onCategoryClicked
	 * subtracts it to turn a row position into a genre or language index.
	 */
	private int groupCount;

	public interface CategorySelectListener
	{
		void onSelect(int id, Category category, HashSet<Integer> channelIds);
	}

	/**
	 * Resolved on each click, so a target fragment set after attach still takes priority over the
	 * host context captured in onAttach.
	 */
	private CategorySelectListener getListener()
	{
		// Prefer the target fragment, then the attached context, otherwise ignore the selection
		if (getTargetFragment() != null && getTargetFragment() instanceof CategorySelectListener)
		{
			return (CategorySelectListener)getTargetFragment();
		}
		else if (fallbackListener != null)
		{
			return fallbackListener;
		}
		else
		{
			// The no-op keeps callers free of null checks when no host implements the listener.
			return ChannelGroupDialog::ignoreSelection;
		}
	}

	private static void ignoreSelection(int id, Category category, HashSet<Integer> channelIds)
	{

	}

	/**
	 * Rows that are not Category instances, such as the section header strings, fall through
	 * without a callback or dismissal.
	 */
	private void onCategoryClicked(DialogInterface dialog, int position)
	{
		Object item = groupAdapter.getItem(position);
		if (item instanceof Category)
		{
			int id;
			int subId = 0;

			Category category = (Category)item;
			// Built-in categories use negative ids
			switch (category.getTag())
			{
				case "EXTRA_CATEGORY_FAVORITES":
					id = -2;
					break;

				case "EXTRA_CATEGORY_PLAYABLE":
					id = -3;
					break;

				case "EXTRA_CATEGORY_HD":
					id = -1;
					break;

				case "EXTRA_CATEGORY_4K":
					id = -6;
					break;

				case "EXTRA_CATEGORY_PLTV":
					id = -7;
					break;

				case "EXTRA_CATEGORY_PVR":
					id = -8;
					break;

				case "EXTRA_CATEGORY_ALL":
					id = -4;
					break;

				case "EXTRA_CATEGORY_GENRES":
					// The genre header sits at row groupCount, so with groupCount 5, position 6
					// gives genre index 0.
					id = position - groupCount - 1;
					subId = ChannelRegistry2.getGenreAt(id).getId();
					break;

				case "EXTRA_CATEGORY_LANGUAGES":
					// Language rows follow the genre header and rows (when shown) and one header. With
					// groupCount 5 and 3 genres, position 10 gives language 0, and adding the genre
					// count gives id 3.
					int genreRows = ChannelRegistry2.getGenreCount() > 1 ? ChannelRegistry2.getGenreCount() + 1 : 0;
					id = position - groupCount - genreRows - 1;
					subId = ChannelRegistry2.getLanguageAt(id).getId();
					id += ChannelRegistry2.getGenreCount();
					break;

				default:
					id = -5;
			}

			// The registry's ids are copied into a LinkedHashSet, which keeps their order for the
			// listener.
			getListener().onSelect(id, category, new LinkedHashSet<>(ChannelRegistry2.getChannelIdsForCategory(category.getTag(), subId)));
			dismiss();
		}
	}

	private void onGroupClicked(DialogInterface dialog, int position)
	{
		Object item = groupAdapter.getItem(position);
		if (item instanceof Category)
		{
			LinkedHashSet<Integer> filteredChannelIds = new LinkedHashSet<>();

			// Rows: all, favorites, genre header and genres, language header and languages
			if (position == 0)
			{
				for (int i = 0; i < ChannelRegistry.getChannelCount(); i++)
				{
					filteredChannelIds.add(ChannelRegistry.getChannelIdAt(i));
				}
			}
			else if (position == 1)
			{
				filteredChannelIds.addAll(ChannelRegistry.getFavoriteChannelIds());
			}
			else if (position <= ChannelRegistry.getGenreCount() + 2)
			{
				// Row 2 is the genre header, so with this offset position 3 maps to genre index 0.
				position -= 3;
				for (int i = 0; i < ChannelRegistry.getChannelCount(); i++)
				{
					Channel channel = ChannelRegistry.getChannel(i);

					if (channel.getGenreId() == ChannelRegistry.getGenre(position).getId())
					{
						filteredChannelIds.add(ChannelRegistry.getChannelIdAt(i));
					}
				}
			}
			else
			{
				// Languages start after the genre rows and their header plus the language header;
				// with 3 genres, position 7 maps to language index 0.
				position = position - 4 - ChannelRegistry.getGenreCount();
				for (int i = 0; i < ChannelRegistry.getChannelCount(); i++)
				{
					Channel channel = ChannelRegistry.getChannel(i);

					if (channel.getLanguageId() == ChannelRegistry.getLanguage(position).getId())
					{
						filteredChannelIds.add(ChannelRegistry.getChannelIdAt(i));
					}
				}
			}

			getListener().onSelect(-5, (Category)item, filteredChannelIds);
		}

		// Dismisses even when a header row was clicked, unlike onCategoryClicked.
		dismiss();
	}

	public static void showDialog(FragmentManager fm, Fragment targetFragment, ViewMode type)
	{
		// The enum constant's name forms the tag, giving each mode its own fragment instance, for
		// example "sSELECT_TV_GROUP".
		String tag = TAG_PREFIX + type;
		ChannelGroupDialog dialog = (ChannelGroupDialog)fm.findFragmentByTag(tag);

		if (dialog == null)
		{
			dialog = new ChannelGroupDialog();
			dialog.setRetainInstance(false);

			Bundle args = new Bundle();
			args.putInt("type", type.ordinal());
			dialog.setArguments(args);
		}

		// Flushes queued transactions so isAdded reflects a show that is still pending, preventing
		// a second show of the same fragment.
		fm.executePendingTransactions();

		// Showing after state has been saved would throw, so the request is dropped in that case.
		if (!dialog.isAdded() && !fm.isStateSaved())
		{
			dialog.setTargetFragment(targetFragment, 0);
			dialog.show(fm, tag);
		}
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);

		if (context instanceof ChannelGroupDialog.CategorySelectListener)
		{
			fallbackListener = (CategorySelectListener)context;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		notifyHostClosed();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = createDialogBuilder();

		// Missing arguments give a null mode, which falls into the channel list branch.
		ViewMode type = getArguments() != null ? ViewMode.values()[getArguments().getInt("type")] : null;

		if (type == ViewMode.SELECT_TV_GROUP)
		{
			List<Object> categories = new ArrayList<>(ChannelRegistry2.buildCategoryMenu());
			// Captured before headers and sections are appended, because the click offsets depend
			// on the menu size alone.
			groupCount = categories.size();

			// A section appears only with more than one entry, which matches the genreRows
			// calculation in onCategoryClicked.
			if (ChannelRegistry2.getGenreCount() > 1)
			{
				categories.add(getString(R.string.Genres));
				categories.addAll(ChannelRegistry2.getGenreCategories());
			}

			if (ChannelRegistry2.getLanguageCount() > 1)
			{
				categories.add(getString(R.string.Languages));
				categories.addAll(ChannelRegistry2.getLanguageCategories());
			}

			builder.setTitle(R.string.SelectGroup);
			builder.setNegativeButton(R.string.Cancel, null);

			groupAdapter = new CategoryAdapter(requireContext(), categories, true);
			builder.setSingleChoiceItems(groupAdapter, 0, this::onCategoryClicked);
		}
		else if (type == ViewMode.SELECT_RADIO_GROUP)
		{
			List<Object> categories = new ArrayList<>(ChannelRegistry.getFilterCategories());
			categories.add(getString(R.string.Genres));
			categories.addAll(ChannelRegistry.getGenres());
			categories.add(getString(R.string.Languages));
			categories.addAll(ChannelRegistry.getLanguages());

			builder.setTitle(R.string.SelectGroup);
			builder.setNegativeButton(R.string.Cancel, null);

			groupAdapter = new CategoryAdapter(requireContext(), categories);
			builder.setSingleChoiceItems(groupAdapter, 0, this::onGroupClicked);
		}
		else
		{
			List<Channel> channels = new ArrayList<>();
			for (int i = 0; i < ChannelRegistry2.getChannelCount(); i++)
			{
				channels.add(ChannelRegistry2.getChannelAt(i));
			}

			// No click listener is attached, so tapping a channel here neither reports nor
			// dismisses.
			builder.setSingleChoiceItems(new ChannelListAdapter((AppCompatActivity)requireActivity(), channels, type), 0, null);
			builder.setTitle(R.string.SelectChannel);
			builder.setNegativeButton(R.string.Cancel, null);
		}

		return builder.create();
	}
}
