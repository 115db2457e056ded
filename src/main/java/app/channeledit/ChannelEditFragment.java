package app.channeledit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import app.async.AsyncTask;
import app.channels.ChannelListActionDialog;
import app.dialog.MessageDialogFragment;
import app.dragsort.DragSortController;
import app.model3.ChannelGroup;
import app.profiles.BaseMaxWidthFragment;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.Session;
import app.session.SessionConfig;
import app.ui.binding.ChannelsEditBinding;
import app.util2.ToastHelper;

import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.views.SimpleTextWatcher;
import tv.perception.clients.mobile.android.R;

/**
 * Edits the order, locks and skips of the TV or radio channels. Changes are made on copies of the
 * registry's channels and only reach the registry and the server when the user saves. Locking and
 * unlocking ask for the profile password once per screen.
 */
public class ChannelEditFragment extends BaseMaxWidthFragment {

	private static final String TAG = "ChannelEditFragment";
	private static final String EXTRA_CHANNEL_GROUP = "TvOrRadio";

	/**
	 * Dialog types of ChannelListActionDialog.
	 */
	private static final int DIALOG_MOVE_CHANNELS_POSITION = 0;
	private static final int DIALOG_LOCK_UNLOCK_CHANNELS = 1;
	private static final int DIALOG_SKIP_DONT_SKIP_CHANNELS = 2;
	private static final int DIALOG_UNSAVED_CHANGES_ALERT = 4;
	private static final int DIALOG_LOCK_PASSWORD_NEEDED = 5;

	private ChannelsEditBinding binding;
	private ChannelEditAdapter  adapter;
	private DragSortController  dragSortController;
	private ChannelGroup        channelGroup;
	private boolean             passwordNeeded = true;
	private boolean             saveEnabled    = true;
	private SaveTask            saveTask;

	public static ChannelEditFragment newInstance(ChannelGroup channelGroup) {
		ChannelEditFragment fragment = new ChannelEditFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_CHANNEL_GROUP, channelGroup);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, as when FrameActivity creates the fragment by name, the TV list is
		// edited.
		channelGroup = ChannelGroup.TV;
		if (getArguments() != null && getArguments().getSerializable(EXTRA_CHANNEL_GROUP) instanceof ChannelGroup) {
			channelGroup = (ChannelGroup) getArguments().getSerializable(EXTRA_CHANNEL_GROUP);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = ChannelsEditBinding.inflate(inflater, container, false);

		View root = binding.getRoot();
		applyMaxWidthOnPreDraw(root);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		adapter = new ChannelEditAdapter(this, new ArrayList<>(), channelGroup);
		adapter.setMode(ChannelEditAdapter.EditMode.SORT);
		binding.absListView.setAdapter(adapter);

		// Rows are picked up by their drag handle as soon as it is touched.
		dragSortController = new DragSortController(binding.absListView, R.id.drag_handle, 0, 1, 0, 0);
		dragSortController.setSortEnabled(SessionConfig.isChannelSortingEnabled());
		binding.absListView.setFloatViewManager(dragSortController);
		binding.absListView.setOnTouchListener(dragSortController);
		binding.absListView.setDropListener(this::onChannelDropped);

		binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.ChannelOrder));
		binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.ChannelLocking));
		binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.ChannelSkipping));
		binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The tabs are added in the order of EditMode.
				adapter.setMode(ChannelEditAdapter.EditMode.values()[tab.getPosition()]);
				refreshScreen();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		binding.searchViewChannels.editTextSearch.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				adapter.setFilter(s.toString().toLowerCase(Locale.getDefault()));
			}
		});

		binding.firstButtonText.setText(R.string.Edit);
		binding.firstButtonLayout.setOnClickListener(this::onEditSelectionClick);
		binding.secondButtonText.setText(R.string.Save);
		binding.secondButtonLayout.setOnClickListener(this::onSaveClick);

		loadChannels();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitleResources(channelGroup == ChannelGroup.TV ? R.string.TvChannels : R.string.RadioChannels, 0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public void onDestroy() {
		if (saveTask != null && saveTask.isActive()) {
			saveTask.cancel();
		}
		super.onDestroy();
	}

	@Override
	public String getScreenTitle() {
		// The visible title is set through setTitleResources in onResume.
		return null;
	}

	@Override
	protected View getContentView() {
		return binding.getRoot();
	}

	@Override
	public void onCommand(int command, Bundle args) {
		// Ignored once the view is gone.
		if (binding == null) return;
		loadChannels();
	}

	/**
	 * Fills the list with copies of the registry's channels, which drops every unsaved change.
	 */
	private void loadChannels() {
		ArrayList<Channel> channels = channelGroup == ChannelGroup.TV ? ChannelRegistry2.getChannelCopies() : ChannelRegistry.getChannelClones();
		adapter.clearSelection();
		adapter.replaceItems(channels);
		adapter.setReordered(false);
		adapter.setLockChanged(false);
		adapter.setSkipChanged(false);
		binding.throbber.setVisibility(View.GONE);
	}

	private void onChannelDropped(int from, int to) {
		if (from != to) {
			Channel channel = adapter.getItem(from);
			adapter.remove(channel);
			adapter.insertChannel(channel, from, to);
			adapter.setReordered(true);
		}
	}

	/**
	 * Opens the dialog of the current mode for the selected channels.
	 */
	private void onEditSelectionClick(View view) {
		if (!adapter.hasSelection()) return;

		ChannelEditAdapter.EditMode mode = ChannelEditAdapter.EditMode.values()[binding.tabLayout.getSelectedTabPosition()];
		if (mode == ChannelEditAdapter.EditMode.SORT) {
			showChannelsDialog(DIALOG_MOVE_CHANNELS_POSITION, adapter.getSelectedNames());
		} else if (mode == ChannelEditAdapter.EditMode.LOCK) {
			showChannelsDialog(DIALOG_LOCK_UNLOCK_CHANNELS, adapter.getSelectedNames());
		} else {
			showChannelsDialog(DIALOG_SKIP_DONT_SKIP_CHANNELS, adapter.getSelectedNames());
		}
	}

	private void onSaveClick(View view) {
		if (!hasModifications()) return;

		if (saveTask != null && saveTask.isActive()) return;
		saveTask = new SaveTask(this);
		saveTask.execute();
	}

	private ChannelListActionDialog createDialog(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putSerializable(EXTRA_CHANNEL_GROUP, channelGroup);
		args.putBoolean("passwordNeeded", passwordNeeded);

		ChannelListActionDialog dialog = new ChannelListActionDialog();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Shows one of the dialogs that act on the selected channels; channels are the names shown in
	 * its title.
	 */
	public void showChannelsDialog(int type, ArrayList<String> channels) {
		ChannelListActionDialog dialog = createDialog(type);
		dialog.getArguments().putSerializable("channels", channels);
		dialog.getArguments().putSerializable("channelIds", adapter.getSelectedIdList());
		dialog.setTargetFragment(this, 0);
		dialog.show(getParentFragmentManager(), TAG);
	}

	/**
	 * Asks for the profile password, then locks or unlocks the given channels. With deselect the
	 * selection is cleared afterwards.
	 */
	public void showLockDialog(ArrayList<Integer> channelIds, boolean lock, boolean deselect) {
		ChannelListActionDialog dialog = createDialog(DIALOG_LOCK_PASSWORD_NEEDED);
		dialog.getArguments().putSerializable("channelIds", channelIds);
		dialog.getArguments().putBoolean("lock", lock);
		dialog.getArguments().putBoolean("deselect", deselect);
		dialog.setTargetFragment(this, 0);
		dialog.show(getParentFragmentManager(), TAG);
	}

	/**
	 * Asks whether the unsaved changes may be dropped. The dialog reports to target, which must
	 * sit in a fragment manager this screen can reach; afterAction -1 leaves the screen, any other
	 * value is the settings row clicked next.
	 */
	public void showAfterActionDialog(Fragment target, int afterAction) {
		ChannelListActionDialog dialog = createDialog(DIALOG_UNSAVED_CHANGES_ALERT);
		dialog.getArguments().putInt("afterAction", afterAction);
		dialog.setTargetFragment(target, 0);
		// The dialog goes to the target's own fragment manager, because a target fragment must
		// belong to the same one.
		FragmentManager fm = target != null ? target.getParentFragmentManager() : getParentFragmentManager();
		dialog.show(fm, TAG);
	}

	/**
	 * Updates the buttons for the current selection.
	 */
	@Override
	public void refreshScreen() {
		if (binding == null || adapter == null) return;

		ChannelEditAdapter.EditMode mode = ChannelEditAdapter.EditMode.values()[binding.tabLayout.getSelectedTabPosition()];
		// Protected channels can neither be locked nor unlocked.
		boolean editable = adapter.hasSelection() && (mode != ChannelEditAdapter.EditMode.LOCK || adapter.hasUnprotectedSelected());
		setButtonEnabled(binding.firstButtonLayout, editable);

		// Dragging only works on the unfiltered list of the sort mode.
		binding.absListView.setDragEnabled(SessionConfig.isChannelSortingEnabled() && mode == ChannelEditAdapter.EditMode.SORT && !adapter.isFiltering());
	}

	public void refreshMenuState() {
		if (binding == null) return;
		setButtonEnabled(binding.secondButtonLayout, hasModifications());
	}

	private static void setButtonEnabled(View button, boolean enabled) {
		button.setEnabled(enabled);
		button.setAlpha(enabled ? 1.0f : 0.5f);
	}

	public boolean hasModifications() {
		return saveEnabled && adapter != null && (adapter.isReordered() || adapter.isLockChanged() || adapter.isSkipChanged());
	}

	public void setSaveEnabled(boolean saveEnabled) {
		this.saveEnabled = saveEnabled;
		refreshMenuState();
	}

	public boolean getPasswordNeeded() {
		return passwordNeeded;
	}

	public void setPasswordNeeded(boolean passwordNeeded) {
		this.passwordNeeded = passwordNeeded;
	}

	public ChannelEditAdapter getAdapter() {
		return adapter;
	}

	public Context getHostContext() {
		return requireContext();
	}

	/**
	 * Logged-in changes go to the server, and the channel list is then loaded again. Without a
	 * login the edited list replaces the registry's channels on this device only.
	 */
	private static class SaveTask extends AsyncTask<Void, ApiResponse> {

		private final WeakReference<ChannelEditFragment> fragmentRef;
		private ChannelGroup channelGroup;
		private ArrayList<Channel> channels;
		private ArrayList<Integer> order;
		private ArrayList<Integer> locked;
		private ArrayList<Integer> skipped;

		SaveTask(ChannelEditFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onPreExecute() {
			ChannelEditFragment fragment = fragmentRef.get();
			if (fragment == null) return;

			// Copied here so doInBackground does not read the adapter. A list stays null when its
			// part was not changed.
			ChannelEditAdapter adapter = fragment.adapter;
			channelGroup = fragment.channelGroup;
			channels = adapter.getAllChannels();
			order = adapter.isReordered() ? adapter.getAllIds() : null;
			locked = adapter.isLockChanged() ? adapter.getLockedIds() : null;
			skipped = adapter.isSkipChanged() ? adapter.getSkippedIds() : null;

			fragment.binding.throbber.setVisibility(View.VISIBLE);
		}

		@Override
		public ApiResponse doInBackground(Void... params) {
			if (!Session.isLoggedIn()) {
				if (channelGroup == ChannelGroup.TV) {
					ChannelRegistry2.loadChannels(channels);
				} else {
					ChannelRegistry.loadChannels(channels);
				}
				return new ApiResponse();
			}

			if (order != null) {
				ApiResponse response = ApiClient.setChannelsOrder(channelGroup, order);
				if (response.getErrorType() != 0) return response;
			}
			if (locked != null) {
				ApiResponse response = ApiClient.setLockedChannels(channelGroup, locked);
				if (response.getErrorType() != 0) return response;
			}
			if (skipped != null) {
				ApiResponse response = ApiClient.setSkippedChannels(channelGroup, skipped);
				if (response.getErrorType() != 0) return response;
			}
			return ApiClient.getAllChannels(channelGroup, 0L);
		}

		@Override
		public void onPostExecute(ApiResponse response) {
			ChannelEditFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAdded() || fragment.binding == null) return;

			fragment.binding.throbber.setVisibility(View.GONE);
			if (response.getErrorType() == 0) {
				ToastHelper.getInstance().showResource(R.string.Saved, Toast.LENGTH_SHORT);
				fragment.loadChannels();
			} else {
				MessageDialogFragment.showApiError(fragment.getParentFragmentManager(), response);
			}
		}
	}
}
