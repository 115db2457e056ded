package app.channeledit;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.model3.ChannelGroup;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.util2.CountryProvider;
import app.util2.UiHelper;

import com.bumptech.glide.Glide;

import tv.perception.android.model.Channel;
import tv.perception.clients.mobile.android.R;

public class ChannelEditAdapter extends ArrayAdapter<Channel> {

	public enum EditMode {
		SORT,
		LOCK,
		SKIP
	}

	private ChannelEditFragment host;
	private ChannelGroup         mediaType;
	private EditMode             mode;
	private boolean              reordered;
	private boolean              lockChanged;
	private boolean              skipChanged;
	private HashSet<Integer>     selectedIds    = new HashSet<>();
	private boolean              filtering;
	private String               filterText;
	private AbstractList<Integer> hiddenPositions = new ArrayList<>();

	public ChannelEditAdapter(ChannelEditFragment host, List<Channel> channels, ChannelGroup mediaType) {
		super(host.getHostContext(), R.layout.list_item_channel_edit, channels);
		this.host = host;
		this.mediaType = mediaType;
	}

	@Override
	public View getView(int position, View rawView, ViewGroup parent) {
		final ChannelEditHolder vh;

		if (rawView == null) {
			vh = new ChannelEditHolder();
			rawView = vh.createView(LayoutInflater.from(getContext()), parent);
			UiHelper.setImageEnabledAlpha(vh.dragHandle, !selectedIds.isEmpty());
		} else {
			vh = (ChannelEditHolder) rawView.getTag();
			UiHelper.setImageEnabledAlpha(vh.dragHandle, !selectedIds.isEmpty());
		}

		final Channel channel = getItem(position);

		View.OnClickListener toggleClickListener = view -> toggleSelection(channel, view);
		vh.leftItems.setOnClickListener(toggleClickListener);
		vh.centerItems.setOnClickListener(toggleClickListener);
		vh.checkBox.setOnClickListener(toggleClickListener);

		vh.checkBox.setChecked(selectedIds.contains(channel.getId()));

		String url = channel.getImageUrl(UiHelper.isDarkTheme(getContext()),false);
		if (mediaType == ChannelGroup.TV) {
			Glide.with(getContext()).load(url).into(vh.channelImage);
		} else {
			vh.channelImage.setVisibility(ChannelRegistry.hasAnyImages() ? View.VISIBLE : View.GONE);
			if (TextUtils.isEmpty(url)) {
				Glide.clear(vh.channelImage);
				vh.channelImage.setImageResource(R.drawable.ic_radio_list);
			} else {
				Glide.with(getContext()).load(url).into(vh.channelImage);
			}
		}

		// The ' @@' suffix is the placeholder that gets replaced with the resolution icon
		String channelName = channel.getNameMedium(false);
		int    resolution = channel.getBestStreamResolutionIcon();
		if (resolution != 0) {
			int color = UiHelper.getResourceIdAttr(R.attr.colorFontPrimary, this.getContext());

			vh.channelName.setText(UiHelper.buildIconSpannable(this.getContext(), null, channelName + " @@", resolution, color));
		} else
			vh.channelName.setText(channelName);

		if (mode == EditMode.SORT) {
			vh.channelNumber.setText(CountryProvider.localizeDigits(String.valueOf(channel.getNumber())));
			vh.channelNumber.setVisibility(View.VISIBLE);

			vh.lockedButton.setVisibility(View.GONE);
			vh.unlockedButton.setVisibility(View.GONE);
			vh.protectedButton.setVisibility(View.GONE);
			vh.skippedButton.setVisibility(View.GONE);
			vh.notSkippedButton.setVisibility(View.GONE);

			// The drag handle is only shown when sorting is enabled and no
			// filter is active
			if (SessionConfig.isChannelSortingEnabled()) {
				vh.dragHandle.setVisibility(filtering ? View.GONE : View.VISIBLE);
			} else {
				vh.dragHandle.setVisibility(View.GONE);
			}
		} else if (mode == EditMode.LOCK) {
			vh.channelNumber.setVisibility(View.GONE);
			vh.dragHandle.setVisibility(View.GONE);
			vh.skippedButton.setVisibility(View.GONE);
			vh.notSkippedButton.setVisibility(View.GONE);

			if (channel.isProtected()) {
				vh.protectedButton.setVisibility(View.VISIBLE);
				vh.lockedButton.setVisibility(View.GONE);
				vh.unlockedButton.setVisibility(View.GONE);
				vh.protectedButton.setOnClickListener(v -> onProtectedClick(v));
			} else if (channel.isLocked()) {
				vh.protectedButton.setVisibility(View.GONE);
				vh.unlockedButton.setVisibility(View.GONE);
				vh.lockedButton.setVisibility(View.VISIBLE);
				vh.lockedButton.setOnClickListener(v -> unlockChannel(channel, v));
			} else {
				vh.protectedButton.setVisibility(View.GONE);
				vh.lockedButton.setVisibility(View.GONE);
				vh.unlockedButton.setVisibility(View.VISIBLE);
				vh.unlockedButton.setOnClickListener(v -> lockChannel(channel, v));
			}
		} else // SKIP
		{
			vh.channelNumber.setVisibility(View.GONE);
			vh.dragHandle.setVisibility(View.GONE);
			vh.lockedButton.setVisibility(View.GONE);
			vh.unlockedButton.setVisibility(View.GONE);
			vh.protectedButton.setVisibility(View.GONE);

			if (channel.isSkipped()) {
				vh.notSkippedButton.setVisibility(View.GONE);
				vh.skippedButton.setVisibility(View.VISIBLE);
				vh.skippedButton.setOnClickListener(v -> unskipChannel(channel, v));
			} else {
				vh.skippedButton.setVisibility(View.GONE);
				vh.notSkippedButton.setVisibility(View.VISIBLE);
				vh.notSkippedButton.setOnClickListener(v -> skipChannel(channel, v));
			}
		}

		return rawView;
	}

	private void toggleSelection(Channel channel, View view) {
		if (selectedIds.contains(channel.getId()))
			selectedIds.remove(channel.getId());
		else
			selectedIds.add(channel.getId());

		host.refreshScreen();
		notifyDataSetChanged();
	}

	private static void onProtectedClick(View view) {
		// Ignore the click
	}

	private void unlockChannel(Channel channel, View view) {
		if (host.getPasswordNeeded()) {
			ArrayList<Integer> ids = new ArrayList<>();
			ids.add(channel.getId());

			host.showLockDialog(ids, false, false);
		} else {
			channel.setLocked(false);
			ChannelEditAdapter.this.notifyDataSetChanged();
			setLockChanged(true);
		}
	}

	private void lockChannel(Channel channel, View view) {
		if (host.getPasswordNeeded()) {
			ArrayList<Integer> ids = new ArrayList<>();
			ids.add(channel.getId());

			host.showLockDialog(ids, true, false);
		} else {
			channel.setLocked(true);
			ChannelEditAdapter.this.notifyDataSetChanged();
			setLockChanged(true);
		}
	}

	private void unskipChannel(Channel channel, View view) {
		channel.setSkipped(false);
		ChannelEditAdapter.this.notifyDataSetChanged();
		setSkipChanged(true);
	}

	private void skipChannel(Channel channel, View view) {
		channel.setSkipped(true);
		ChannelEditAdapter.this.notifyDataSetChanged();
		setSkipChanged(true);
	}

	public boolean isReordered() {
		return reordered;
	}

	public void replaceItems(Collection<Channel> channels) {
		clear();
		addAll(channels);
		notifyDataSetChanged();
		applyFilter();
	}

	public void setSelectedIds(HashSet<Integer> ids) {
		selectedIds = ids;
		notifyDataSetChanged();
	}

	public void setSelectedIdsQuiet(HashSet<Integer> ids) {
		selectedIds = ids;
	}

	public void setLockedForIds(List<Integer> ids, boolean lockState, boolean clearSelection) {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (ids.contains(channel.getId()))
				channel.setLocked(lockState);
		}

		if (clearSelection)
			clearSelection();
		else
			notifyDataSetChanged();

		setLockChanged(true);
	}

	public void setLockedForSelected(boolean lockState) {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (selectedIds.contains(channel.getId()))
				channel.setLocked(lockState);
		}

		clearSelection();
		setLockChanged(true);
	}

	public void setLockChanged(boolean lockChanged) {
		this.lockChanged = lockChanged;
		host.refreshMenuState();
	}

	public void moveSelectedTo(int moveIndex) {
		ArrayList<Channel> movers  = new ArrayList<>();
		ArrayList<Channel> remains = new ArrayList<>();
		ArrayList<Channel> results = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (selectedIds.contains(channel.getId()))
				movers.add(channel);
			else
				remains.add(channel);
		}

		for (int i = 0; i < moveIndex - 1; i++)
			if (!remains.isEmpty())
				results.add(remains.remove(0));

		while (!movers.isEmpty())
			results.add(movers.remove(0));

		while (!remains.isEmpty())
			results.add(remains.remove(0));

		replaceItems(results);
		clearSelection();
		setReordered(true);
	}

	public void setSkippedForSelected(boolean skipState) {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (selectedIds.contains(channel.getId()))
				channel.setSkipped(skipState);
		}

		clearSelection();
		setSkipChanged(true);
	}

	public void setSkipChanged(boolean skipChanged) {
		this.skipChanged = skipChanged;
		host.refreshMenuState();
	}

	public void setReordered(boolean reordered) {
		this.reordered = reordered;
		host.refreshMenuState();
	}

	public void setMode(EditMode mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	public boolean allSelectedLocked() {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (!channel.isProtected() && selectedIds.contains(channel.getId())) {
				if (!channel.isLocked())
					return false;
			}
		}

		return true;
	}

    public boolean allSelectedUnlocked() {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (!channel.isProtected() && selectedIds.contains(channel.getId())) {
				if (channel.isLocked())
					return false;
			}
		}

		return true;
	}

	public boolean noneSelectedSkipped() {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (selectedIds.contains(channel.getId())) {
				if (channel.isSkipped())
					return false;
			}
		}

		return true;
	}

	public boolean allSelectedSkipped() {
		for (int i = 0; i < super.getCount(); i++) {
			Channel channel = super.getItem(i);

			if (!selectedIds.contains(channel.getId()))
				continue;
			if (!channel.isSkipped())
				return false;
		}

		return true;
	}

	@Override
	public int getCount() {
		if (hiddenPositions.isEmpty()) {
			return super.getCount();
		} else {
			return super.getCount() - hiddenPositions.size();
		}
	}

	public void clearSelection() {
		selectedIds.clear();
		notifyDataSetChanged();
		host.refreshScreen();
	}

	private void renumberOnMove(int originalIndex, int finalIndex) {
		if (!SessionConfig.isLoggedIn()) {
			if (originalIndex < finalIndex) {
				while (originalIndex < finalIndex) {
					Channel c = getItem(originalIndex);
					c.setNumber(c.getNumber() - 1);
					originalIndex += 1;
				}
			} else {
				while (finalIndex < originalIndex) {
					Channel c = getItem(finalIndex);
					c.setNumber(c.getNumber() + 1);
					finalIndex += 1;
				}
			}
		}
	}

	private int applyFilter() {
		int matchCount = 0;

		hiddenPositions.clear();

		if (filterText == null || filterText.isEmpty()) {
			// Show all
			filtering = false;
		} else {
			filtering = true;
			for (int i = 0; i < super.getCount(); i++) {
				Channel ch = super.getItem(i);
				String chName = ch.getName(true).toLowerCase(Locale.getDefault());
				String filter = filterText;
				if (!chName.contains(filter)) {
					hiddenPositions.add(i + 1);
				} else {
					matchCount += 1;
				}
			}
		}

		return matchCount;
	}

	public int setFilter(String filterText) {
		int matchCount = 0;

		if (filterText == null && this.filterText != null
				|| filterText != null && this.filterText == null
				|| filterText != null && this.filterText != null) {
			hiddenPositions.clear();

			this.filterText = filterText;
			matchCount = applyFilter();

			if (this.filterText == null || !this.filterText.isEmpty()) {
				clearSelection();
			}
			host.refreshScreen();
		}

		return matchCount;
	}

	public ArrayList<Channel> getAllChannels() {
		ArrayList<Channel> all = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel c = super.getItem(i);
			all.add(c);
		}

		return all;
	}

	public ArrayList<Integer> getAllIds() {
		ArrayList<Integer> all = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel c = super.getItem(i);
			all.add(c.getId());
		}

		return all;
	}

	public ArrayList<Integer> getLockedIds() {
		ArrayList<Integer> all = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel c = super.getItem(i);

			if (c.isLocked())
				all.add(c.getId());
		}

		return all;
	}

	public ArrayList<Integer> getSkippedIds() {
		ArrayList<Integer> all = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel c = super.getItem(i);

			if (c.isSkipped())
				all.add(c.getId());
		}

		return all;
	}

	public HashSet<Integer> getSelectedIdSet() {
		return selectedIds;
	}

	@Override
	public Channel getItem(int position) {
		// If no items are hidden we don't need to adjust the position
		if (hiddenPositions.isEmpty()) {
			return super.getItem(position);
		}

		// Otherwise we need to adjust the position by counting the hidden
		// items before this item
		Iterator<Integer> iterator = hiddenPositions.iterator();
		while (iterator.hasNext()) {
			int hiddenPosition = iterator.next();
			if (position < hiddenPosition - 1)
				break;

			position += 1;
		}

		return super.getItem(position);
	}

	public ArrayList<Integer> getSelectedIdList() {
		ArrayList<Integer> all = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel c = super.getItem(i);

			if (selectedIds.contains(c.getId()))
				all.add(c.getId());
		}

		return all;
	}

	public ArrayList<String> getSelectedNames() {
		ArrayList<String> all = new ArrayList<>();

		for (int i = 0; i < super.getCount(); i++) {
			Channel c = super.getItem(i);

			if (selectedIds.contains(c.getId()))
				all.add(c.getNameMedium(true));
		}

		return all;
	}

	public boolean hasUnprotectedSelected() {
		for (Integer channelId : selectedIds) {
			Channel channel = ChannelRegistry2.getChannel(channelId);

			if (!channel.isProtected())
				return true;
		}

		return false;
	}

	public boolean hasSelection() {
		return !selectedIds.isEmpty();
	}

	public void insertChannel(Channel c, int originalIndex, int finalIndex) {
		// If the user is not logged in we need to change the channel sequence
		// numbers
		renumberOnMove(originalIndex, finalIndex);

		if (!SessionConfig.isLoggedIn())
			c.setNumber(finalIndex + 1);

		// Insert the item now that its number has been set
		super.insert(c, finalIndex);
	}

	public boolean isFiltering() {
		return filtering;
	}

	public boolean isLockChanged() {
		return lockChanged;
	}

	public boolean isSkipChanged() {
		return skipChanged;
	}
}
