/*
 * Decides and launches what a VOD details screen does with pricing options, reading feature flags
 * and packages from SessionConfig and keeping no state of its own. canStartPlayback decides
 * whether a saved position may be resumed, and isAccessibleViaPackage checks whether an option's
 * package can be reached. handleOptionSelection sends a chosen option to playback, an
 * authentication dialog, purchase confirmation or a package screen, or shows a picker when no
 * option is chosen. updateButtonLabel writes a free label or the cheapest price onto a button.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ChannelListAdapter;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialogFragment;
import app.model3.Feature;
import app.packages.PackageHelper;
import app.reporting.EventType;
import app.session.SessionConfig;
import app.home.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerController;
import tv.perception.android.vod.content.details.mvp.confirm.VodConfirm;
import tv.perception.clients.mobile.android.R;

public class VodPurchaseHelper {

    public static boolean canStartPlayback(VodContent vodContent, long positionMS) {
        // A null pricing option list counts as not purchased; the loop stops at the first
        // purchased option.
        boolean hasPurchase = false;
        if(vodContent.getPricingOptions() != null) {
            for(VodPricingOption option : vodContent.getPricingOptions()) {
                if(option.isPurchased()) {
                    hasPurchase = true;
                    break;
                }
            }
        }
        boolean playback = false;

        // Playback is allowed only with playback positions enabled
        // and if the content was purchased, purchases are disabled or the content has an availability end
        // and only if there is a position past the beginning
        // We do not allow playback if the content needs password or is not playable

        if(SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS)) {
            // Example: PLAYBACK_POSITIONS on, VOD_PURCHASE off, positionMS 5000, no password and
            // playable gives true; the same case with positionMS 0 gives false.
            if((hasPurchase || !SessionConfig.isFeatureEnabled(Feature.VOD_PURCHASE) || vodContent.getAvailableUntil() != 0) && positionMS > 0 && !vodContent.needsPassword() && vodContent.isPlayable()) {
                playback = true;
            }
        }
        return playback;
    }

    /**
     * An option without a package id is always accessible. With a package id, the package must be
     * found in the session config and be either subscribed or visible; an unknown package gives
     * false.
     */
    public static boolean isAccessibleViaPackage(VodContent vodContent, VodPricingOption pricingOption) {
        boolean accessibleVia = true;
        if (pricingOption.getPackageId() != null) {
            accessibleVia = false;
            Package pricingOptionPackage = SessionConfig.findPackage(pricingOption.getPackageId());
            if(pricingOptionPackage != null) {
                if (vodContent.isSubscribedToPackage(pricingOption.getPackageId()) || pricingOptionPackage.isVisible()) {
                    accessibleVia = true;
                }
            }
        }
        return accessibleVia;
    }

    private static VodPricingOption findCheapestOption(List<VodPricingOption> vodPricingOptions) {
        // The comparison is strict, so among equal prices the first option is kept. Example:
        // prices 4.99, 2.99, 2.99 return the option at index 1. An empty list returns null.
        double minValue = Double.MAX_VALUE;
        VodPricingOption cheapestOption = null;
        for(VodPricingOption vodPricingOption : vodPricingOptions) {
            if (vodPricingOption.getPriceValue() < minValue) {
                minValue = vodPricingOption.getPriceValue();
                cheapestOption = vodPricingOption;
            }
        }
        return cheapestOption;
    }

    private static void showPricingList(FragmentActivity activity, ArrayList<Object> pricingList, VodContent content) {
        ListPickerDialog dialog = ListPickerDialog.newInstance(activity.getString(R.string.AvailableOptions), ChannelListAdapter.ListType.VOD_PRICING_LIST, pricingList, -1, null);
        dialog.setContent(content);
        dialog.show(activity.getSupportFragmentManager(), ChannelListAdapter.ListType.VOD_PRICING_LIST.toString());
    }

    public static void handleOptionClick(FragmentActivity activity, View progressIndicator, VodContent content, VodPricingOption pricingOption, List<VodPricingOption> pricingOptions) {
        handleOptionSelection(activity, null, progressIndicator, content, pricingOption, pricingOptions, null);
    }

    /**
     * The checks run in order: purchased, then purchasable, then linked to a package. An option
     * matching none of these, or whose package is not found, does nothing, and so does a null
     * option together with a null list.
     */
    public static void handleOptionSelection(FragmentActivity activity, BaseFragment fragment, View progressIndicator, VodContent content, VodPricingOption pricingOption, List<VodPricingOption> pricingOptions, Promotion promotion) {
        if (pricingOption != null) {
            if (pricingOption.isPurchased()) { //user has already purchased it, start playback
                App.trackPromotion(EventType.PROMOTION_PLAY, promotion);
                // A purchased option always starts playback from position 0, not from a saved
                // position.
                PlayerController.startPlaybackFromView(activity, content, 0, false, PlayerController.OpenMode.FULLSCREEN, progressIndicator);
            } else if (pricingOption.isPurchasable()) {
                if (pricingOption.isAuthenticationRequired()) {
                    Bundle data = new Bundle();
                    // The option travels in the bundle under "pricing_option_tag" so that whoever
                    // handles the dialog can read it back; fragment may be null when called
                    // through handleOptionClick.
                    data.putSerializable("pricing_option_tag", pricingOption);
                    MessageDialogFragment.showDialogWithBundle(activity.getSupportFragmentManager(), fragment, 502, null, null, content, data);
                } else {
                    VodConfirm.launch(activity, progressIndicator, content, null, pricingOption, null, promotion);
                }
            }else if (!TextUtils.isEmpty(pricingOption.getPackageId())) {
                Package p = SessionConfig.findPackage(pricingOption.getPackageId());
                if (p != null) {
                    PackageHelper.fetchAndOpenPackage(activity, progressIndicator, p, content.getName(true), activity.getString(R.string.SubscriptionsNotAvailableOnDevice), "action_refresh_vod_details_tag", promotion);
                }
            }
        } else if(pricingOptions != null) {
            // The options are copied into a new ArrayList because showPricingList takes an
            // ArrayList<Object>.
            showPricingList(activity, new ArrayList<>(pricingOptions), content);
        }
    }

    /**
     * Returns whether playback was started; unlike handleOptionSelection, this starts at the given
     * position and shows no progress indicator.
     */
    public static boolean playIfPurchased(FragmentActivity activity, VodContent content, VodPricingOption vodPricingOption, long startPositionMS) {
        if(vodPricingOption != null && vodPricingOption.isPurchased()) {
            PlayerController.startPlayback(activity, content, startPositionMS, false, PlayerController.OpenMode.FULLSCREEN);
            return true;
        }

        return false;
    }

    public static void updateButtonLabel(Context context, List<VodPricingOption> pricingOptions, Button button) {
        boolean isDefaultEnabled = false;
        // Any option that bypasses purchase makes the label the free text, whatever the prices of
        // the other options.
        for(VodPricingOption option : pricingOptions) {
            if (option.isBypassPurchase()) {
                isDefaultEnabled = true;
                break;
            }
        }

        if (isDefaultEnabled) {
            button.setText(R.string.AlsoForFree);
        } else {
            VodPricingOption cheapestOption = VodPurchaseHelper.findCheapestOption(pricingOptions);
            // Example: prices 3.99 and 1.99 put the 1.99 option's price text in place of
            // "${price}" in the AlsoForPrice string.
            button.setText(context.getString(R.string.AlsoForPrice).replace("${price}", cheapestOption.getPriceText()));
        }
    }
}
