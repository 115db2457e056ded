/*
 * Builds the action buttons for a promotion details screen and hands them to
 * PromotionDetailsFragment through addButtons. buildButtons switches on the promotion type.
 * GENERIC and RADIO_CHANNEL promotions, and categories or channels for logged-out users, report
 * their list at the end of the call. Other cases fill the same list later, in a package load, a
 * VOD content fetch or an EPG lookup, and that callback calls addButtons itself; the deferResult
 * flag chooses which path reports. Click handlers open the guide, the player, the recording
 * scheduler, package details, URLs or VOD screens, and track promotion events. A VodPresenterImpl
 * created for VOD content is torn down by release().
 */
package app.promotions;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import app.account.AccountNeededDialog;
import app.dialog.ChannelListAdapter;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialogFragment;
import app.home.BaseActivity;
import app.model3.ContentKind;
import app.model3.Feature;
import app.packages.PackageRepository;
import kj.PurchaseResult;
import app.reporting.EventType;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.Session;
import app.session.SessionConfig;
import app.util.VodPurchaseHelper;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.RxUtils;
import app.util2.ToastHelper;
import app.vod.VodPresenterImpl;
import app.vod.VodView;
import app.vod.category.VodPortalFragment;

import pvr.PvrScheduleFragment;
import pvr.PvrScheduleManager;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Subscriber;
import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Package;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.SubscribeButton;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerController;
import tv.perception.android.vod.content.details.mvp.confirm.VodConfirm;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;

public class PromotionButtons {

    private final Context context;
    private final BaseActivity host;
    private final PromotionDetailsFragment view;
    /**
     * Created only for VOD_CONTENT promotions; release() destroys it and clears the field.
     */
    private VodPresenterImpl contentLoader;
    /**
     * Null until the content fetch delivers content through showContent.
     */
    private VodContent currentContent;
    /**
     * Null unless a VOD_CONTENT promotion was built; getContentListener exposes it.
     */
    private ContentListenerAdapter contentListener;
    // set when the buttons are handed to the view asynchronously
    private boolean deferResult = false;

    /**
     * Must be called while the fragment is attached, because requireActivity and requireContext
     * throw IllegalStateException otherwise.
     */
    public PromotionButtons(PromotionDetailsFragment view) {
        // The cast throws ClassCastException unless requireActivity() returns a BaseActivity.
        this.host = (BaseActivity) view.requireActivity();
        this.context = view.requireContext();
        this.view = view;
    }

    /**
     * Opens the channel's programme guide in the content_frame container and passes the promotion
     * along; the clicked view is not used.
     */
    private void openTvGuide(Promotion promo, View v) {
        EpgViewerFragment.Companion.openChannelEpg(host.getSupportFragmentManager(), R.id.content_frame, promo.getChannelId(), 0, promo, null);
    }

    /**
     * Records the play event first, then stops the current player before opening the radio channel
     * fullscreen, so the earlier stream is released before the new one starts.
     */
    private void playRadioChannel(Promotion promo, View v) {
        App.trackPromotion(EventType.PROMOTION_PLAY, promo);
        PlayerController.getInstance().stopAndReleaseKeepState();
        PlayerController.getInstance().openRadioChannel(host, promo.getChannelId(), false, false, PlayerController.OpenMode.FULLSCREEN);
    }

    private void openEpgEntry(Epg epg, Promotion promo, View view) {
        EpgViewerFragment.Companion.openEpg(host.getSupportFragmentManager(), R.id.content_frame, epg, promo, null);
    }

    /**
     * When logged in, deletes the recording schedule for this EPG entry only if one still exists,
     * and otherwise does nothing. After deletion, RefreshCallback rebuilds this promotion's
     * buttons, so the delete button turns back into a schedule button. When logged out, it shows
     * the same account dialog as scheduleRecording.
     */
    private void cancelRecording(Epg epg, Promotion promotion, ViewGroup container, View v) {
        if (Session.isLoggedIn()) {
            if (PvrScheduleManager.hasScheduleForEpg(epg)) {
                PvrScheduleManager.deleteScheduleForEpg(epg, new RefreshCallback(this, promotion, container));
            }
        } else {
            // The Bundle carries the action code and the EPG entry to the account dialog.
            Bundle data = new Bundle();
            data.putInt("action", 401);
            data.putSerializable("extra_epg", epg);
            AccountNeededDialog.show(view.getChildFragmentManager(), data);
        }
    }

    /**
     * The record event is tracked before the login check, so it is counted even when only the
     * account dialog appears.
     */
    private void scheduleRecording(Promotion promo, Epg epg, View v) {
        App.trackPromotion(EventType.PROMOTION_RECORD, promo);
        if (Session.isLoggedIn()) {
            PvrScheduleFragment.showForEpg(host.getSupportFragmentManager(), R.id.content_frame, epg);
        } else {
            Bundle data = new Bundle();
            data.putInt("action", 401);
            data.putSerializable("extra_epg", epg);
            AccountNeededDialog.show(view.getChildFragmentManager(), data);
        }
    }

    /**
     * Handles the EPG_ENTRY case once the EPG lookup returns; only the first entry is used.
     * Buttons are added in this order: go to show, schedule or delete recording, start over or
     * catch up, then watch live. After the buttons, at most one notice is shown. The method ends
     * either by loading subscription packages, which then reports the list, or by reporting the
     * list directly.
     */
    private void buildEpgButtons(Promotion promotion, ViewGroup container, List<Button> buttons, List<Epg> epgs) {
        if (host == null) {
            return;
        }
        // One channel lookup serves every subscription, playback and PVR check below.
        Channel channel = ChannelRegistry2.getChannel(promotion.getChannelId());
        String notice = null;
        if (epgs != null && epgs.size() > 0) {
            Epg epg = epgs.get(0);
            // The go-to-show button appears only for entries that have a name, and it does not
            // require login.
            if(epg.hasName()) {
                Button btn = createButtonFromResource(container, R.string.GoToShow, R.drawable.ic_button_show_in_epg);
                btn.setOnClickListener(v -> openEpgEntry(epg, promotion, v));
                buttons.add(btn);
            }
            // Recording and playback buttons need a logged-in user and a channel that is
            // subscribed or visible by default.
            if (Session.isLoggedIn()) {
                if (channel.isSubscribed() || channel.isVisibleByDefault()) {
                    // Scheduling needs both the PVR feature for the session and the channel's own
                    // PVR flag; the EPG entry makes the final decision with that value.
                    boolean canSchedule = SessionConfig.isFeatureEnabled(Feature.PVR) && channel.isPvrEnabled();
                    if (epg.canBeRecorded(canSchedule)) {
                        // Toggles on the current schedule: an existing schedule offers deletion,
                        // and no schedule offers scheduling.
                        if (PvrScheduleManager.hasScheduleForEpg(epg)) {
                            Button btn = createButtonWithText(container, context.getString(R.string.DeleteScheduleButton), R.drawable.ic_button_pvr_active_light);
                            btn.setOnClickListener(v -> cancelRecording(epg, promotion, container, v));
                            buttons.add(btn);
                        } else {
                            Button btn = createButtonWithText(container, context.getString(R.string.ScheduleRecording), R.drawable.ic_button_pvr_light);
                            btn.setOnClickListener(v -> scheduleRecording(promotion, epg, v));
                            buttons.add(btn);
                        }
                    }
                    // The timeshift button needs a playable channel, a show that is not in the
                    // future, and a start inside the channel's PLTV window. Example: with a
                    // 7,200,000 ms (2 h) window at 12:00, a show starting at 10:30 qualifies and
                    // one at 09:45 does not. Playback starts at the show's start. The label is
                    // CatchUp if the show has ended and StartOver if it is still running.
                    if (channel.isPlayable() && !epg.isShowInFuture() && (epg.getStart() > (System.currentTimeMillis() - channel.getPltvTimespan()))) {
                        MaterialButton btn = createWatchLiveButton(container, promotion, epg.getStart());
                        btn.setText((epg.getEnd() < System.currentTimeMillis()) ? R.string.CatchUp : R.string.StartOver);
                        btn.setIconResource(R.drawable.ic_button_timeshift_light);
                        buttons.add(btn);
                    }
                    // Timestamp 0 plays live, so a show that is airing now gets both StartOver and
                    // WatchLive.
                    if (epg.isCurrent() && channel.isPlayable()) {
                        MaterialButton btn = createWatchLiveButton(container, promotion, 0);
                        buttons.add(btn);
                    }
                }
                // Picks a notice for a past or current show that cannot be watched. With a
                // timeshift window that does not cover the show, it uses the timeshift notice.
                // With a zero window, it uses the channel's own error message, or the
                // PLTV-not-enabled text when that message is null.
                if (!epg.isShowInFuture() && !epg.canBeWatched(channel.isPlayable())) {
                    if (channel.isPlayable() && (channel.getPltvTimespan() > 0) &&
                            !(epg.canBeCatchedUp(channel.isPlayable(), channel.getPltvTimespan())) && !epg.canBeWatched(channel.isPlayable())) {
                        notice = context.getString(R.string.ShowUnavailableInTimeshift);
                    } else if (channel.isPlayable() && (channel.getPltvTimespan() == 0)) {
                        notice = channel.getErrorMessage();
                        if (notice == null) {
                            notice = context.getString(R.string.PltvChannelNotEnabled);
                        }
                    }
                }
                // This assignment comes last, so a non-playable channel replaces any notice chosen
                // above.
                if (!channel.isPlayable()) {
                    notice = context.getString(R.string.UnavailableOnDeviceLiveTv);
                }
                if (!TextUtils.isEmpty(notice)) {
                    view.showNotice(notice);
                }
            }
        } else {
            // With no EPG data, only the timeshift notice is shown, and the package step below
            // still runs.
            view.showNotice(context.getString(R.string.ShowUnavailableInTimeshift));
        }
        // Exactly one of these two paths reports the list: for a logged-in user on an unsubscribed
        // channel the asynchronous package load reports it, and otherwise it is reported here.
        if (Session.isLoggedIn() && !channel.isSubscribed()) {
            loadSubscriptionPackages(container, promotion, buttons);
        } else {
            view.addButtons(buttons);
        }
    }

    /**
     * Matches the click-listener lambda shape; the view argument is ignored.
     */
    private static void openPromotionLink(Context context, Promotion promotion, View view) {
        openPromotionUrl(context, promotion);
    }

    /**
     * Chooses one of three actions. If package descriptions are enabled, it opens the package
     * details screen. Otherwise, if the package has a subscribe URL, it opens that URL and tracks
     * a link open. If neither applies, it shows a dialog saying subscriptions are unavailable on
     * this device.
     */
    private void onPackageClick(Package pkg, Promotion promotion, View v) {
        if (SessionConfig.isFeatureEnabled(Feature.DISPLAY_PACKAGE_DESCRIPTIONS)) {
            PackageDetails.startWithPromotion(host, v, pkg.getId(), pkg, null, promotion);
        } else if (pkg.getSubscribeButton() != null && !TextUtils.isEmpty(pkg.getSubscribeButton()
                .getUrl())) {
            DeviceUtils.openUrl(context, pkg.getSubscribeButton()
                            .getUrl(),
                    true);
            App.trackPromotion(EventType.PROMOTION_LINK_OPEN, promotion);
        } else {
            MessageDialogFragment.showDialogWithEmptyCallback(view.getChildFragmentManager(), null,
                    504, pkg.getName(), context.getString(R.string.SubscriptionsNotAvailableOnDevice), pkg);
        }
    }

    /**
     * Opens a picker listing the given packages in a new ArrayList, tagged with the list type's
     * name; the anchor view is not used.
     */
    private void showPackageOptions(ArrayList<Package> packages, View anchor) {
        ListPickerDialog.newInstance(context.getString(R.string.AvailableOptions),
                ChannelListAdapter.ListType.PACKAGES_LIST, new ArrayList<>(packages), -1, null)
                .show(view.getChildFragmentManager(), ChannelListAdapter.ListType.PACKAGES_LIST.toString());
    }

    /**
     * A position of 0 plays live; start-over and catch-up buttons pass the EPG start time instead.
     */
    private void playFromTimestamp(Promotion promotion, long position, View v) {
        App.trackPromotion(EventType.PROMOTION_PLAY, promotion);
        PlayerController.openChannelWithView(host, promotion.getChannelId(), position, null, true, PlayerController.OpenMode.FULLSCREEN, v);
    }

    private MaterialButton createButtonFromResource(ViewGroup container, int labelId, int iconId) {
        return createButtonWithText(container, context.getString(labelId), iconId);
    }

    /**
     * Inflates without attaching (attachToRoot false) so the fragment can add the button to its
     * container later. The cast requires the promotions_button layout root to be a MaterialButton.
     */
    private MaterialButton createButtonWithText(ViewGroup container, String label, int iconId) {
        MaterialButton button = (MaterialButton) LayoutInflater.from(context).inflate(R.layout.promotions_button, container, false);
        button.setText(label);
        button.setIconResource(iconId);
        return button;
    }

    private MaterialButton createOpenUrlButton(Context context, ViewGroup container, Promotion promotion) {
        MaterialButton btn = createButtonFromResource(container, R.string.OpenUrl, R.drawable.ic_button_open_url);
        btn.setOnClickListener(v -> openPromotionLink(context, promotion, v));
        return btn;
    }

    /**
     * Returns an empty list when the fragment's state is saved or it is not resumed, because this
     * runs from an asynchronous callback that may arrive after the screen has paused. It also
     * returns an empty list for a null promotion or package list. Null packages are skipped.
     */
    private List<Button> createPackageButtons(ViewGroup container, Promotion promotion, List<Package> packages, int maxCount) {
        List<Button> buttons = new ArrayList<>();
        if (view.isStateSaved() || !view.isResumed() || promotion == null || packages == null) {
            return buttons;
        }
        // Filled as the loop runs and captured by reference in the click lambda, so the picker
        // lists every non-null package, including ones added after its button was made.
        ArrayList<Package> packagesForDialog = new ArrayList<>();
        for (final Package pkg : packages) {
            if (pkg == null) {
                continue;
            }
            SubscribeButton button = pkg.getSubscribeButton();
            packagesForDialog.add(pkg);
            String label;
            int iconId = 0;
            // SUBSCRIPTION_PACKAGE promotions use the package's own subscribe text, or a generic
            // label, with the subscribe icon. Other types substitute the first non-null of short,
            // medium or full name into ${package}, falling back to an empty string, and keep
            // iconId 0.
            if (buttons.size() < maxCount) {
                if (promotion.getType() == ContentKind.SUBSCRIPTION_PACKAGE) {
                    label = (button != null && !TextUtils.isEmpty(button.getButtonText())) ? button.getButtonText() : context.getString(R.string.MoreAboutPackage);
                    iconId = R.drawable.ic_button_subscribe;
                } else {
                    String packageName = pkg.getShortName() != null ? pkg.getShortName() : (pkg.getMediumName() != null ? pkg.getMediumName() : (pkg.getName() != null ? pkg.getName() : ""));
                    label = context.getString(R.string.IncludedInPackage).replace("${package}", packageName);
                }
            } else {
                // Once maxCount package buttons exist, the label switches to More options and the
                // click opens the picker instead of the package.
                label = context.getString(R.string.MoreOptions);
            }
            Button btn = createButtonWithText(container, label, iconId);
            btn.setTag(pkg);
            if (buttons.size() < maxCount) {
                btn.setOnClickListener(v -> onPackageClick(pkg, promotion, v));
            } else {
                btn.setOnClickListener(v -> showPackageOptions(packagesForDialog, v));
            }
            buttons.add(btn);
        }
        return buttons;
    }

    /**
     * Callers can relabel or re-icon the button afterwards; the EPG timeshift case does this.
     */
    private MaterialButton createWatchLiveButton(ViewGroup container, Promotion promotion, long timestamp) {
        MaterialButton btn = createButtonWithText(container, context.getString(R.string.WatchLive), R.drawable.ic_button_tv_light);
        btn.setOnClickListener(v -> playFromTimestamp(promotion, timestamp, v));
        return btn;
    }

    /**
     * Loads all packages with buffering backpressure, on the schedulers supplied by RxUtils.
     * onNext collects the relevant unsubscribed packages. onCompleted turns them into buttons
     * appended to the existing list, and onError keeps the existing list. Both terminal paths call
     * addButtons, so whichever case deferred its result is reported here.
     */
    private void loadSubscriptionPackages(ViewGroup container, Promotion promotion, List<Button> buttons) {
        new PackageRepository().loadAllPackages(Emitter.BackpressureMode.BUFFER).compose(RxUtils.observableSchedulers()).subscribe(new Subscriber<List<Package>>() {
            final List<Package> packages = new ArrayList<>();

            @Override
            public void onCompleted() {
                if (!packages.isEmpty()) {
                    // Example: with 2 existing buttons, 3 − 2 gives 1 package button; with none,
                    // up to 3; with 4, max(−1, 1) still allows 1. Packages beyond that get More
                    // options buttons.
                    List<Button> packageButtons = createPackageButtons(container, promotion, packages, Math.max(3 - buttons.size(), 1));
                    if (!packageButtons.isEmpty()) {
                        buttons.addAll(packageButtons);
                    }
                }
                view.addButtons(buttons);
            }

            @Override
            public void onNext(List<Package> allPackages) {
                // With explicit package IDs, the scan stops at the first package whose ID is
                // listed; an active one adds nothing, and the return ends this emission's scan.
                if (promotion.getPackageIds() != null) {
                    // only the first package of the promotion is considered
                    for (Package pkg : allPackages) {
                        if (promotion.getPackageIds().contains(pkg.getId())) {
                            if (!pkg.isActive()) {
                                packages.add(pkg);
                            }
                            return;
                        }
                    }
                } else {
                    // Without package IDs, it falls back to the channel's unsubscribed packages; a
                    // missing channel or a null list adds nothing.
                    Channel ch = ChannelRegistry2.findChannel(promotion.getChannelId());
                    if (ch != null) {
                        List<Package> channelPackages = ch.getNotSubscribedPackages(true, null);
                        if (channelPackages != null) {
                            packages.addAll(channelPackages);
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Reports the buttons built so far, so the screen still receives its list when the
                // package load fails.
                FileLogger.log("[PROMO] error when generating buttons async: " + e.getMessage());
                view.addButtons(buttons);
            }
        });
    }

    /**
     * Static so it can run without a PromotionButtons instance. It opens the promotion's URL and
     * then tracks the link open.
     */
    public static void openPromotionUrl(Context context, Promotion promotion) {
        DeviceUtils.openUrl(context, promotion.getUrl(), true);
        App.trackPromotion(EventType.PROMOTION_LINK_OPEN, promotion);
    }

    /**
     * Opens the VOD portal at the full depth of the path (items.size()), then closes the details
     * screen.
     */
    private void openCategory(List<VodCategoryPathItem> items, Promotion promotion, View v) {
        VodPortalFragment.Companion.open(host, items, items.size(), promotion);
        view.closeDetails();
    }

    /**
     * The field is cleared after onDestroy, so later calls do nothing.
     */
    public void release() {
        if (contentLoader != null) {
            contentLoader.onDestroy();
            contentLoader = null;
        }
    }

    /**
     * Entry point. A null promotion returns at once, and addButtons is never called. Cases that do
     * not set deferResult report their list at the end of this method. Deferred cases report from
     * their callback, which may add buttons to the same list first.
     */
    public void buildButtons(Promotion promotion, ViewGroup container) {
        if (promotion == null) {
            return;
        }
        List<Button> buttons = new ArrayList<>();
        switch (promotion.getType()) {
            // Only a URL that URLUtil accepts adds a button; otherwise an empty list is reported.
            case GENERIC:
                if (URLUtil.isValidUrl(promotion.getUrl())) {
                    buttons.add(createOpenUrlButton(context, container, promotion));
                }
                break;
            // Every button for this type comes from the package load, which reports the list.
            case SUBSCRIPTION_PACKAGE:
                deferResult = true;
                loadSubscriptionPackages(container, promotion, buttons);
                break;
            // The anonymous listener receives the fetched content. showContent builds the buttons
            // and reports them.
            case VOD_CONTENT:
                deferResult = true;
                contentListener = new ContentListenerAdapter() {
                    private void startDetails(VodContent vodContent, Promotion promotion, View v) {
                        VodDetails.startInternal(host, v, null, vodContent, null, 0, null, promotion);
                    }

                    // showContent tags each purchase button with one pricing option or a list of
                    // them; the helper gets whichever applies and null for the other, and any
                    // other tag is ignored.
                    private void handlePurchaseClick(VodContent vodContent, Promotion promotion, View v) {
                        Object tag = v.getTag();
                        if ((tag instanceof VodPricingOption) || (tag instanceof List)) {
                            VodPurchaseHelper.handleOptionSelection(host, view, v, vodContent, (tag instanceof VodPricingOption) ? (VodPricingOption) tag : null, (tag instanceof List) ? (List<VodPricingOption>) tag : null, promotion);
                        }
                    }

                    @Override
                    public void onPurchased(VodContent vodContent, VodPricingOption pricingOption, String pin) {
                        contentLoader.purchase(vodContent, pricingOption, pin, false);
                    }

                    // Shows nothing unless the host activity is resumed. A login error for a
                    // logged-in user becomes an incorrect-password toast; any other error shows
                    // the API exception dialog.
                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                        if (host.isActivityResumed()) {
                            if (DisplayUtils.isLoginError(error.getErrorCode()) && Session.isLoggedIn()) {
                                ToastHelper.getInstance().showResource(R.string.IncorrectPassword, Toast.LENGTH_LONG);
                            } else {
                                MessageDialogFragment.showApiException(error, view.getChildFragmentManager());
                            }
                        }
                    }


                    // Records the content and always adds Go to content. For logged-in users it
                    // adds purchase buttons and notices; then it reports the list, so logged-out
                    // users see only the one button.
                    @Override
                    public void showContent(VodContent vodContent) {
                        currentContent = vodContent;
                        Button goToBtn = createButtonFromResource(container, R.string.GoToContent, R.drawable.ic_button_vod);
                        goToBtn.setOnClickListener(v -> startDetails(vodContent, promotion, v));
                        buttons.add(goToBtn);
                        if (Session.isLoggedIn()) {
                            List<VodPricingOption> options = vodContent.getPricingOptions();
                            if (options != null && !options.isEmpty()) {
                                // Removes options that are not accessible through a package while
                                // looping over a copy, because removing from the list being
                                // iterated would throw ConcurrentModificationException.
                                List<VodPricingOption> pricingOptions = new ArrayList<>(options);
                                for (VodPricingOption option : pricingOptions) {
                                    if (!VodPurchaseHelper.isAccessibleViaPackage(vodContent, option)) {
                                        options.remove(option);
                                    }
                                }
                                final View.OnClickListener listener = v -> {
                                    handlePurchaseClick(vodContent, promotion, v);
                                };
                                // Created even if no option remains, because the availability
                                // branch below sets its visibility; it is only added to the list
                                // when an option exists.
                                final MaterialButton playBtn = createButtonFromResource(container, R.string.Play, 0);
                                playBtn.setOnClickListener(listener);
                                // The first option labels Play. With exactly two options, the
                                // second button gets its own label and tag. Example with options
                                // A, B, C: Play is tagged A, and the second button is tagged with
                                // the whole list [A, B, C] but labelled from [B, C].
                                if (!options.isEmpty()) {
                                    final VodPricingOption pricingOption = options.get(0);
                                    playBtn.setTag(pricingOption);
                                    playBtn.setText(pricingOption.getPricingText(context, playBtn, vodContent.isAvailableInFuture()));
                                    buttons.add(playBtn);
                                    if (options.size() > 1) {
                                        VodPricingOption secondOption = options.get(1);
                                        final MaterialButton optionBtn = createButtonWithText(container, "", 0);
                                        optionBtn.setOnClickListener(listener);
                                        if (options.size() == 2) {
                                            optionBtn.setText(secondOption.getPricingText(context, optionBtn, vodContent.isAvailableInFuture()));
                                            optionBtn.setTag(secondOption);
                                        } else {
                                            optionBtn.setTag(options);
                                            VodPurchaseHelper.updateButtonLabel(context, options.subList(1, options.size()), optionBtn);
                                        }
                                        buttons.add(optionBtn);
                                    }
                                }
                                // Future content that is purchased hides Play and shows the start
                                // date. Purchases through a package show only that date. Other
                                // purchases also show the lease length, availableUntil −
                                // availableFrom; for example, 10:00 to 10:00 the next day gives 24
                                // h. Content that is not purchased but can be rented shows Play
                                // and an available-from notice.
                                if (vodContent.isAvailableInFuture()) {
                                    long availableFrom = vodContent.getAvailableFrom();
                                    VodPricingOption purchasedOption = vodContent.getPurchasedPricingOption();
                                    if (vodContent.isPurchased()) {
                                        playBtn.setVisibility(View.GONE);
                                        if (purchasedOption != null && !TextUtils.isEmpty(purchasedOption.getPackageId())) {
                                            view.showNotice(context.getString(R.string.ContentWillBeAvailableStarting).replace("${from}", DateTimeText.formatDateTimeLabel(context, vodContent.getAvailableFrom())));
                                        } else {
                                            long leaseTime = vodContent.getAvailableUntil() - vodContent.getAvailableFrom();
                                            view.showNotice(context.getString(R.string.ContentWillBeAvailableForStarting)
                                                    .replace("${leaseTime}", DateTimeText.formatDurationShort(leaseTime))
                                                    .replace("${from}", DateTimeText.formatDateTimeLabel(context, vodContent.getAvailableFrom())));
                                        }
                                    } else if (vodContent.isRentingAvailable()) {
                                        playBtn.setVisibility(View.VISIBLE);
                                        view.showNotice(String.format("%s %s", context.getString(R.string.AvailableFrom),
                                                context.getString(R.string.OnDate).replace("${date}", DateTimeText.formatDateTimeLabel(context, availableFrom).toString())));
                                    } else {
                                        view.showNotice(context.getString(R.string.RentingNotAvailable));
                                    }
                                }
                            } else if (vodContent.isRentingAvailable()) {
                                if (vodContent.isPlayable()) {
                                    view.showNotice(context.getString(R.string.RentingNotAvailableOnDevice));
                                } else {
                                    view.showNotice(context.getString(R.string.UnavailableOnDeviceVod));
                                }
                            } else if (!SessionConfig.isFeatureEnabled(Feature.VOD_PURCHASE)) {
                                view.showNotice(context.getString(R.string.RentingNotAvailableOnDevice));
                            } else {
                                view.showNotice(context.getString(R.string.RentingNotAvailable));
                            }
                        }
                        view.addButtons(buttons);
                    }

                    @Override
                    public void onPurchaseResult(VodContent content, VodPricingOption pricingOption, String deviceId, PurchaseResult result) {
                        // Passes the purchase result, device ID and promotion to the confirmation
                        // screen.
                        VodConfirm.launch(host, null, content, deviceId, pricingOption, result, promotion);
                    }
                };
                // The presenter holds the listener and starts the fetch; release() must destroy
                // it.
                contentLoader = new VodPresenterImpl(contentListener);
                contentLoader.fetchContent(promotion.getVodContentId(), false);
                break;
            case VOD_CATEGORY:
                if (promotion.getVodCategoryPath() != null) {
                    List<VodCategoryPathItem> items = promotion.getVodCategoryPath().getCategoryPath();
                    if (items != null && !items.isEmpty()) {
                        // The label comes from the last path item's type: SEASON gives Open
                        // season, SERIES gives Open series, and anything else gives Open category.
                        VodCategory.Type categoryType = items.get(items.size() - 1).getCategoryType();
                        int labelId = categoryType == VodCategory.Type.SEASON ? R.string.OpenSeason : (categoryType == VodCategory.Type.SERIES ? R.string.OpenSeries : R.string.OpenCategory);
                        Button catBtn = createButtonFromResource(container, labelId, R.drawable.ic_button_vod);
                        catBtn.setOnClickListener(v -> openCategory(items, promotion, v));
                        buttons.add(catBtn);
                    }
                }
                // Logged-in users get package buttons through the asynchronous load; logged-out
                // users get the list reported at the end of this method.
                if (Session.isLoggedIn()) {
                    deferResult = true;
                    loadSubscriptionPackages(container, promotion, buttons);
                }
                break;
            case TV_CHANNEL:
                Button btn = createButtonFromResource(container, R.string.ShowTvGuide, R.drawable.ic_button_show_in_epg);
                btn.setOnClickListener(v -> openTvGuide(promotion, v));
                buttons.add(btn);
                if (Session.isLoggedIn()) {
                    Channel channel = ChannelRegistry2.getChannel(promotion.getChannelId());
                    // Live playback needs a playable channel that is subscribed or visible by
                    // default; an unplayable channel shows a notice instead.
                    if (channel.isPlayable() && (channel.isSubscribed() || channel.isVisibleByDefault())) {
                        final MaterialButton liveBtn = createWatchLiveButton(container, promotion, 0);
                        buttons.add(liveBtn);
                    }
                    if (!channel.isPlayable()) {
                        view.showNotice(context.getString(R.string.UnavailableOnDeviceLiveTv));
                    }
                    if (!channel.isSubscribed()) {
                        deferResult = true;
                        loadSubscriptionPackages(container, promotion, buttons);
                    }
                }
                break;
            case EPG_ENTRY:
                deferResult = true;
                // buildEpgButtons reports the list once the lookup returns.
                EpgCache.getEpgAsync(promotion.getChannelId(), promotion.getEpgTimestamp(), (epgs) -> {
                    buildEpgButtons(promotion, container, buttons, epgs);
                });
                break;
            case RADIO_CHANNEL:
                // The radio button depends only on playability, not on login.
                if (ChannelRegistry.getChannelOrEmpty(promotion.getChannelId()).isPlayable()) {
                    Button btnPlayRadio = createButtonFromResource(container, R.string.PlayRadio, R.drawable.ic_action_button_play);
                    btnPlayRadio.setOnClickListener(v -> playRadioChannel(promotion, v));
                    buttons.add(btnPlayRadio);
                } else {
                    view.showNotice(context.getString(R.string.UnavailableOnDeviceLiveRadio));
                }
                break;
        }
        // deferResult is a field and is not cleared here, so once a deferred case has set it,
        // later calls on this object also skip this report.
        if (!deferResult) {
            view.addButtons(buttons);
        }
    }

    /**
     * Null until showContent has run for a VOD_CONTENT promotion.
     */
    public VodContent getCurrentContent() {
        return currentContent;
    }

    /**
     * Null unless buildButtons handled a VOD_CONTENT promotion.
     */
    public VodView getContentListener() {
        return contentListener;
    }

}
