/*
 * Deprecated screen that lists packages handed over in intent extras and lets the user open one.
 * start launches it for result with request code 110 and stores the packages and the result action
 * in the intent. onCreate reads the channel id, the error id and the packages back and builds the
 * list. A click builds the channel name and the availability text and hands off to
 * PackageHelper.openPackage with that action. When the launched screen returns OK with an action,
 * this screen finishes and passes the same action to its own caller.
 */
package tv.perception.android.packages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DataSource;
import app.home.BaseActivity;
import app.model.items.OnItemClickListener;
import app.packages.PackageHelper;
import app.rows.AdapterList;
import app.session.ChannelRegistry2;
import app.ui.packages.AdditionalPackagesDelegate;
import app.ui.packages.PackageItemDelegate;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.clients.mobile.android.R;

@Deprecated
public class PackageSelection extends BaseActivity {

	private int channelId;
	private int errorId;
	private RecyclerView packageList;

	private final OnItemClickListener packageClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(int position, Object model, View view) {
			App.sendEvent(R.string.GaSubscribePackage);

			if (model instanceof Package) {
				Package selectedPackage = (Package) model;
				String channelName = ChannelRegistry2.getChannel(channelId).getName(true);
				String feature = PackageHelper.getAvailableInPackageText(PackageSelection.this, selectedPackage, errorId);

				PackageHelper.openPackage(PackageSelection.this, view, selectedPackage, channelName, feature, getIntent().getAction());
			}
		}
	};

	/**
	 * Reuses the caller's bundle, which may already hold the channel and error ids. With a null
	 * bundle a fresh one is used, and both ids later read as 0.
	 */
	public static void start(FragmentActivity activity, ArrayList<Package> packages, String resultAction, Bundle bundle) {
		Intent intent = new Intent(activity, PackageSelection.class);
		intent.setAction(resultAction);
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("extra_packages", packages);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 110);
	}

	@Override
	public boolean hasBackButton() {
		return true;
	}

	@Override
	public void onCommand(int action, Bundle data) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancelled one or one with an empty action, is ignored and
		// the screen stays open.
		if (requestCode == 110 && resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getAction())) {
			// Passes the returned action one level up, so whoever started this screen receives it.
			Intent result = new Intent(data.getAction());
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.package_selection_activity, null);
		packageList = view.findViewById(R.id.packages);
		// Missing ids read as 0 from getInt. Without packages, the list is left with no adapter.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			channelId = extras.getInt("extra_channel_id");
			errorId = extras.getInt("extra_error_id");
			if (extras.getSerializable("extra_packages") != null) {
				ArrayList<Package> packages = (ArrayList<Package>) extras.getSerializable("extra_packages");
				if (packages != null) {
					setupPackageList(packages);
				}
			}
		}

		setContentViewAndSetup(view);
	}

	@Override
	protected void onResume() {
		super.onResume();

		App.trackScreenName(getString(R.string.GaSubscribePackagesList));
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitleResources(R.string.Packages, 0);
	}

	private void setupPackageList(List<Package> packages) {
		// Two delegates render the rows: one for package items and one for the additional-packages
		// entry. The list is copied before it is handed to the adapter.
		DataSource packageDataSet = new DataSource<>();
		packageDataSet.addDelegate(new PackageItemDelegate(packageClickListener, false));
		packageDataSet.addDelegate(new AdditionalPackagesDelegate(packageClickListener));
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		packageList.setLayoutManager(layoutManager);
		packageList.setAdapter(new AdapterList<>(new ArrayList<>(packages), packageDataSet));
	}
}
