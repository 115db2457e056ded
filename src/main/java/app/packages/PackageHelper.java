/*
 * Builds the text and navigation for subscription packages. getActionText and getIncludedItems
 * turn a Package into display strings: a button label and a list of included-content lines. The
 * package selection and detail screens are opened from the OTT packages held in SessionConfig.
 * fetchAndOpenPackage first loads the full package through PackageRepository, then picks one of
 * three outcomes on the subscription's result: the detail screen, an external subscribe link, or a
 * message dialog. Every method is static, and each reads SessionConfig feature flags at call time,
 * so its result can change as the session changes.
 */
package app.packages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialogFragment;
import app.model3.Feature;
import app.model3.ProductType;
import app.reporting.EventType;
import app.session.SessionConfig;
import app.util2.CountryProvider;
import app.util2.NumberUtils;
import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.RxUtils;
import app.util2.TextHelper;

import rx.Subscriber;

import rx.Emitter;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.model.PackageIncludedInfo;
import tv.perception.android.model.Promotion;
import tv.perception.android.packages.PackageSelection;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.clients.mobile.android.R;

public class PackageHelper {

	/**
	 * Picks the label in priority order: the price string when the subscription can be modified,
	 * otherwise "View" when package descriptions are enabled, otherwise the subscribe button text,
	 * but only when that button has both text and a URL.
	 */
	public static String getActionText(Context context, Package pack) {
		String actionText;
		if (pack.canModifySubscription()) {
			actionText = pack.getPriceString(true);
		} else if (SessionConfig.isFeatureEnabled(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
			actionText = context.getString(R.string.View);
		} else if (pack.getSubscribeButton() != null && !TextUtils.isEmpty(pack.getSubscribeButton().getButtonText()) && !TextUtils.isEmpty(pack.getSubscribeButton().getUrl())) {
			actionText = pack.getSubscribeButton().getButtonText();
		} else {
			// Null means no action applies, so callers must handle a missing label.
			actionText = null;
		}
		return actionText;
	}

	/**
	 * Only errorId 10 and 5 have their own strings; any other value gets the channel text.
	 */
	public static String getAvailableInPackageText(Context context, Package currentPackage, int errorId) {
		// Whichever string is chosen, its ${name} placeholder is filled with the package's medium
		// name.
		if (errorId == 10) {
			return context.getString(R.string.TimeshiftAvailableInPackage).replace("${name}", currentPackage.getMediumName());
		}
		else if (errorId == 5) {
			return context.getString(R.string.OTTAvailableInPackage).replace("${name}", currentPackage.getMediumName());
		}
        else {
			return context.getString(R.string.ChannelAvailableInPackage).replace("${name}", currentPackage.getMediumName());
		}
	}

	/**
	 * Adds up to five lines in a fixed order (channels, VOD assets, catch-up, storage, OTT
	 * clients), skipping any count that is zero or less.
	 */
	public static List<String> getIncludedItems(Context context, Package pack) {
		List<String> items = new ArrayList<>();
		// Early out
		if (pack == null || pack.getIncluded() == null) {
			// A null package or null included info gives an empty mutable list, never null.
			return items;
		}

		PackageIncludedInfo includedInfo = pack.getIncluded();

		// Item 1: channel count
		if (includedInfo.getTvChannels() > 0) {
			String channelText = TextHelper.pluralize(DeviceUtils.getResourceName(context, R.string.Channel), includedInfo.getTvChannels(), false);
			items.add(includedInfo.getTvChannels() + " " + channelText);
		}

		// Item 2: VOD count
		if (includedInfo.getSubscriptionVods() > 0) {
			// format.first is the number shown and format.second selects the "more than" wording;
			// for example, (100, true) gives the MoreThan text with ${num}=100, followed by the
			// pluralized asset word.
			Pair<Integer, Boolean> format = NumberUtils.formatCount(includedInfo.getSubscriptionVods());
			String assetText = TextHelper.pluralize(DeviceUtils.getResourceName(context, R.string.Asset), format.first, false);
			String prefix = format.second ? context.getString(R.string.MoreThan).replace("${num}", format.first + "") : String.valueOf(format.first);
			items.add(prefix + " " + assetText);
		}

		// Item 3: max catch up (pltv)
		if (includedInfo.getPltvTimespan() > 0) {
			// The check uses the PLTV timespan, but the text shows the PLTV hours value, formatted
			// by TextHelper.
			String text = context.getString(R.string.AmountOfCatchUp).replace("${amount}", TextHelper.formatHours(includedInfo.getPltvHours()));
			items.add(text);
		}

		// Item 4: storage quota
		if (includedInfo.getQuota() > 0) {
			long quota = includedInfo.getQuota();
			// The storage line nests two substitutions: the GB unit string gets ${num}, then that
			// result fills ${amount}.
			String quotaGB = DeviceUtils.formatGigabytes(quota, 0);
			String text = context.getString(R.string.AmountOfStorage).replace("${amount}", App.getAppContext().getString(R.string.UnitGB).replace("${num}", quotaGB));
			items.add(text);
		}

		// Item 5: OTT clients
		if (includedInfo.getOttClients() > 0) {

			int clientsCount = includedInfo.getOttClients();
			String ottStream = TextHelper.pluralize(DeviceUtils.getResourceName(context, R.string.StreamingToOttClients), clientsCount,false);
			// The pluralized string itself holds ${number}, which is replaced with the client
			// count in localized digits.
			ottStream = ottStream.replace("${number}", CountryProvider.localizeDigits(String.valueOf(clientsCount)));

			items.add(ottStream);
		}

		return items;
	}

	public static void showPackageDetails(FragmentActivity activity, String deeplinkId) {
		// With more than one OTT package the selection screen opens with the deeplink id. With
		// exactly one, its details open directly. With none, nothing happens.
		if (SessionConfig.getPackagesOfType(ProductType.OTT, true).size() > 1) {
			// Show package selection and select selected
			PackageSelection.start(activity, SessionConfig.getPackagesOfType(ProductType.OTT, true), deeplinkId,null);
		} else if (!SessionConfig.getPackagesOfType(ProductType.OTT, true).isEmpty()) {
			// Show package details only
			PackageDetails.start(activity, null, SessionConfig.getPackagesOfType(ProductType.OTT, true).get(0).getId(), null,deeplinkId);
		}
	}

	public static void openPackage(FragmentActivity activity, View view, Package pack, String promotionError, String promotionText, String promotionMessageErrorTitle) {
		// Same as fetchAndOpenPackage with no promotion attached.
		fetchAndOpenPackage(activity, view, pack, promotionError, promotionText, promotionMessageErrorTitle, null);
	}

	/**
	 * The package is reloaded by id, and the fetched copy (the onNext parameter shadows pack)
	 * drives the screen.
	 */
	public static void fetchAndOpenPackage(FragmentActivity activity, View view, Package pack, String promotionError, String promotionText, String promotionMessageErrorTitle, Promotion promotion) {
		// Load the full package first
		new PackageRepository().loadPackage(pack.getId(), Emitter.BackpressureMode.BUFFER)
				.compose(RxUtils.observableSchedulers())
				.subscribe(new Subscriber<Package>() {
					@Override
					public void onNext(Package pack) {
						// Descriptions enabled wins over a subscribe URL. A package with neither
						// falls through to the dialog.
						if (SessionConfig.isFeatureEnabled(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
							// Show package detail view
							PackageDetails.startWithPromotion(activity, view, pack.getId(), pack, promotionMessageErrorTitle, promotion);

						} else if (pack.getSubscribeButton() != null && !TextUtils.isEmpty(pack.getSubscribeButton().getUrl())) {
							// Show subscribe link
							DeviceUtils.openUrl(activity, pack.getSubscribeButton().getUrl(), false);
							App.trackPromotion(EventType.PROMOTION_LINK_OPEN, promotion);

						} else {
							MessageDialogFragment.showDialogWithEmptyCallback(activity.getSupportFragmentManager(), null, 504, promotionError, promotionText, pack);
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// Load failures are only logged, so the user sees no screen or dialog.
						FileLogger.log("[package] onError e:" + e.getMessage() + " -> " + e);
					}
				});

	}
}
