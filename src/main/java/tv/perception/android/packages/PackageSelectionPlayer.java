/*
 * Inline package picker shown in the player. After inflation it binds its child views, and
 * setPackages fills the list, collapsing any overflow into a single additional-packages row. The
 * channel id, error id and fragment activity must be set before a click, because the click handler
 * uses them to build the channel name and availability text or to open PackageSelection with the
 * full list. The button starts the stream session timer. Each layout pass hides the title when it
 * sits within the combined height of the action bar and the status bar.
 */
package tv.perception.android.packages;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DataSource;

import app.model.items.OnItemClickListener;

import app.packages.PackageHelper;

import app.rows.AdapterList;

import app.session.ChannelRegistry2;

import app.ui.packages.AdditionalPackagesDelegate;
import app.ui.packages.AdditionalPackagesDelegate.AdditionalPackagesItem;
import app.ui.packages.PackageItemDelegate;
import app.ui.packages.SpacingItemDecoration;

import app.util2.DeviceUtils;
import app.util2.DisplayUtils;

import telmevia.TelmeViaTimer;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class PackageSelectionPlayer extends LinearLayout {

	private Button button;
	private TextView subtitleView;
	private RecyclerView recyclerView;
	private TextView titleView;

	private int channelId;
	private int errorId;
	private ArrayList<Package> packages;
	private SpacingItemDecoration itemDecoration;
	/**
	 * Reused buffer for getLocationInWindow, so onLayout does not allocate on every pass.
	 */
	final int[] location = new int[2];
	private FragmentActivity fragmentActivity;

	private final OnItemClickListener clickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(int position, Object model, View view) {
			App.sendEvent(R.string.GaSubscribePackage);

			// The summary row opens the full PackageSelection screen with every stored package and
			// the ids in the bundle, using the start-playback action as its result action.
			if (model instanceof AdditionalPackagesItem) {
				Bundle bundle = new Bundle();
				bundle.putInt("extra_channel_id", channelId);
				bundle.putInt("extra_error_id", errorId);
				PackageSelection.start(fragmentActivity, packages, "tv.perception.android.player.ACTION_START_PLAYBACK", bundle);
			} else if (model instanceof Package) {
				Package selectedPackage = (Package) model;
				String channelName = ChannelRegistry2.getChannel(channelId).getName(true);
				String feature = PackageHelper.getAvailableInPackageText(getContext(), selectedPackage, errorId);

				PackageHelper.openPackage(fragmentActivity, view, selectedPackage, channelName, feature, "tv.perception.android.player.ACTION_START_PLAYBACK");
			}
		}
	};

	public PackageSelectionPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The clicked view is unused. When there is no stream session, nothing happens.
	 */
	private static void onButtonClicked(View view) {
		TelmeViaTimer timer = PlayerController.getInstance().getStreamSessionOrNull();
		if (timer != null) {
			timer.start();
		}
	}

	private void bindViews() {
		titleView = findViewById(R.id.title);
		subtitleView = findViewById(R.id.subtitle);
		button = findViewById(R.id.button);
		recyclerView = findViewById(R.id.packages);
		// Created once per inflation so that setPackages can remove this same instance before
		// adding it again.
		itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.package_item_margin));
	}

	public void setPackages(List<Package> packages) {
		this.packages = new ArrayList<>(packages);

		DataSource packageDelegateAdapter = new DataSource<>();
		packageDelegateAdapter.addDelegate(new PackageItemDelegate(clickListener, true));
		packageDelegateAdapter.addDelegate(new AdditionalPackagesDelegate(clickListener));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		// remove first so the decoration is never added twice
		recyclerView.removeItemDecoration(itemDecoration);
		recyclerView.addItemDecoration(itemDecoration);

		// The row limit is 2 on tablets and 3 elsewhere, and only lists longer than the limit are
		// collapsed.
		final int itemsVisibleWithoutScrolling = DeviceUtils.isTablet(getContext()) ? 2 : 3;
		if (packages.size() > itemsVisibleWithoutScrolling) {
			// Example on a phone with 5 packages: the first 2 are shown, and the last row is an
			// AdditionalPackagesItem with count 5 - 2 = 3, giving 3 rows in all. With exactly 3
			// packages, all of them are shown.
			List<Object> shownItems = new ArrayList<>(packages.subList(0, itemsVisibleWithoutScrolling - 1));
			shownItems.add(new AdditionalPackagesItem(packages.size() - (itemsVisibleWithoutScrolling - 1)));
			recyclerView.setAdapter(new AdapterList<>(shownItems, packageDelegateAdapter));
		} else {
			recyclerView.setAdapter(new AdapterList<>(new ArrayList<>(packages), packageDelegateAdapter));
		}

		// Each call replaces the listener, so repeated setPackages calls leave a single handler.
		button.setOnClickListener((view) -> onButtonClicked(view));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		bindViews();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Null until onFinishInflate has bound the views.
		if (titleView != null) {
			TypedValue typedValue = new TypedValue();
			getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
			// The theme's action bar size, converted to pixels, plus the status bar height gives
			// the band the title must clear.
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
			actionBarHeight += DisplayUtils.getStatusBarHeight(getContext());

			titleView.getLocationInWindow(location);
			// location[1] is the title's top in window coordinates. A top inside that band hides
			// the title, and any other position shows it again.
			if (location[1] < actionBarHeight) {
				titleView.setVisibility(GONE);
			} else {
				titleView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Calls made before onFinishInflate find a null button and have no effect, and the same holds
	 * for the other view setters.
	 */
	public void setButtonText(String text) {
		if (button != null) {
			button.setText(text);
		}
	}

	public void setButtonVisibility(int visibility) {
		if (button != null) {
			button.setVisibility(visibility);
		}
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}

	public void setFragmentActivity(FragmentActivity activity) {
		fragmentActivity = activity;
	}

	public void setSubtitle(String text) {
		// Null or empty text is ignored, and the previous subtitle stays.
		if (subtitleView != null && !TextUtils.isEmpty(text)) {
			subtitleView.setText(text);
		}
	}

	public void setSubtitleVisibility(int visibility) {
		if (subtitleView != null) {
			subtitleView.setVisibility(visibility);
		}
	}

	public void setTitle(String title) {
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}
}
