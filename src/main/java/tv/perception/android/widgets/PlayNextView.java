/*
 * Shows a panel during playback that offers the next video: bindContent fills in the title and
 * image and, based on the first available pricing option, shows a play button with a 15-second
 * countdown, a price or a package name. The countdown is an ObjectAnimator that drives the
 * progress bar to its maximum and, if it finishes without being cancelled, reports onPlayNext and
 * onAutoplay to the listener. Clicks on close, on the play button, on the content area or on the
 * panel itself cancel the countdown; close and play also fade the panel out. cancelAutoplay
 * returns the elapsed time, so a caller can pass it back through setCurrentAutoplayDuration to
 * resume a later countdown from that point.
 */
package tv.perception.android.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionConfig;
import android.animation.AnimatorListenerAdapter;
import tv.perception.android.helper.image.ImageHelper;
import tv.perception.android.model.Content;
import tv.perception.android.model.Package;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import app.model3.ProductType;
import tv.perception.android.views.ImageViewLoader;
import tv.perception.android.vod.mvp.contentDetails.mvp.VodPurchaseChecker;
import tv.perception.android.vod.mvp.contentDetails.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;

/**
 * Panel offering the next content during playback.
 */
public class PlayNextView extends RelativeLayout {

    // -------------------------------------------------------
    // Constants
    // -------------------------------------------------------

    private static final long DURATION_COUNTDOWN = 15000L;

    // -------------------------------------------------------
    // Members
    // -------------------------------------------------------

    @BindView(R.id.layout_main)
    View layoutMain;

    @BindView(R.id.image_next_content)
    ImageViewLoader imagePlayNext;

    @BindView(R.id.text_next_content_title)
    TextView textPlayNextContentTitle;

    @BindView(R.id.layout_play_next)
    View layoutButtonPlayNext;

    @BindView(R.id.progress_autoplay_countdown)
    ProgressBar progressPlayNextCountdown;

    @BindView(R.id.layout_close)
    View layoutButtonClosePlayNext;

    @BindView(R.id.text_price)
    TextView textPrice;

    @BindView(R.id.text_package)
    TextView textPackage;

    /**
     * Replaced by getTimerAnimator each time a countdown is built while the progress bar is
     * visible; it stays set after a cancel or an end, so cancelAutoplay and isCountdownRunning
     * check its state rather than null alone.
     */
    private ObjectAnimator timerAnimator;
    private PlayNextListener listener;
    private VodContent currentContent;
    private VodContent nextContent;
    /**
     * Elapsed countdown time in milliseconds to resume from; -1 means start from zero. Only
     * setCurrentAutoplayDuration changes it.
     */
    private int autoplayDuration = -1;
    /**
     * Written only by hide, so isHidden stays true once hide has been called.
     */
    private boolean hidden;

    // -------------------------------------------------------
    // Object lifecycle
    // -------------------------------------------------------

    public PlayNextView(Context context) {
        super(context);

        // Inflation and binding happen here, so all bound fields are usable once the constructor
        // returns.
        setupViews();
    }

    // -------------------------------------------------------
    // Setup
    // -------------------------------------------------------

    private void setupViews() {

        // Inflates with this view as the parent, so the bind below finds the ids among this view's
        // own children.
        inflate(this.getContext(), R.layout.player_play_next, this);

        ButterKnife.bind(this);

        // Progress runs from 0 to 1000, so halfway through the 15000 ms countdown the bar reads
        // 500.
        progressPlayNextCountdown.setMax(1000);
        layoutButtonClosePlayNext.setOnClickListener(this::onCloseClick);
        layoutButtonPlayNext.setOnClickListener(this::onPlayNextClick);
        layoutMain.setOnClickListener(this::onLayoutClick);
        // A tap on the panel outside the inner layouts only stops the countdown, without hiding
        // the panel or notifying the listener.
        setOnClickListener(this::onRootClick);
    }

    // -------------------------------------------------------
    // UI event handling
    // -------------------------------------------------------

    private void onCloseClick(View v) {
        // Cancelling first keeps the timer from firing onPlayNext after a dismissal; hide cancels
        // again, but by then nothing is started, so that call does nothing.
        cancelAutoplay();
        hide();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private void onPlayNextClick(View v) {
        // hide cancels the countdown, so a manual play gets no second onPlayNext from the timer;
        // the listener receives onAutoplay first and then onPlayNext.
        hide();
        notifyPlayNext();
        if (listener != null) {
            listener.onPlayNext(nextContent);
        }
    }

    private void onLayoutClick(View v) {
        cancelAutoplay();
        // The context is cast to FragmentActivity, so this view must be created with such an
        // activity or this click throws a ClassCastException; the panel stays visible here.
        VodDetails.open((FragmentActivity) this.getContext(), this, null, nextContent, null, 0);
        if (listener != null) {
            listener.onContentOpened(nextContent);
        }
    }

    private void onRootClick(View v) {
        cancelAutoplay();
    }

    // -------------------------------------------------------
    // Data management
    // -------------------------------------------------------

    private ObjectAnimator getTimerAnimator() {

        // When the bar is missing or not visible, no new animator is built and the previous one,
        // possibly null, is returned as it is.
        if (progressPlayNextCountdown != null && progressPlayNextCountdown.getVisibility() == VISIBLE) {
            // Animates from the bar's current progress, not from zero; for example, from progress
            // 400 the remaining 600 steps are spread over the full 15000 ms.
            timerAnimator = ObjectAnimator.ofInt(progressPlayNextCountdown, "progress",
                    progressPlayNextCountdown.getProgress(),
                    progressPlayNextCountdown.getMax()).setDuration(DURATION_COUNTDOWN);
            // Seeks into the animation: after setCurrentAutoplayDuration(6000) the countdown
            // starts 6000 ms in, leaving 9000 ms until it ends.
            timerAnimator.setCurrentPlayTime(autoplayDuration != -1 ? autoplayDuration : 0);
            timerAnimator.setInterpolator(new LinearInterpolator());
            timerAnimator.addListener(new AnimatorListenerAdapter() {
                // One flag per animator instance, so each new countdown starts out uncancelled.
                private boolean cancelled;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On a natural end, the listener gets onPlayNext first and then onAutoplay
                    // through notifyPlayNext.
                    if (listener != null && !cancelled) {
                        listener.onPlayNext(nextContent);
                    }
                    // Do not follow cancelation with auto-advance:
                    if (!cancelled) {
                        notifyPlayNext();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Android calls onAnimationEnd after onAnimationCancel too, so this flag is
                    // what keeps a cancelled countdown from triggering onPlayNext and onAutoplay.
                    this.cancelled = true;
                    // Fills the bar to its maximum over 300 ms, so a cancelled countdown is shown
                    // as a full bar.
                    resetCountdownProgress();
                }
            });
        }
        return timerAnimator;
    }

    /**
     * Takes milliseconds, as returned by cancelAutoplay; it affects only animators built after
     * this call.
     */
    public void setCurrentAutoplayDuration(int autoplayDuration) {
        this.autoplayDuration = autoplayDuration;
    }

    // -------------------------------------------------------
    // UI
    // -------------------------------------------------------

    public void setOnPlayNextViewListener(PlayNextListener listener) {
        this.listener = listener;
    }

    private void setNextContentImage(String url) {
        imagePlayNext.loadImage(url, 0, null, ImageHelper.ImageType.VOD, true);
    }

    private void setNextContentTitle(String title) {
        textPlayNextContentTitle.setText(title);
    }

    private ImageView getPlayNextImageView() {
        return imagePlayNext;
    }

    private void setPlayNextPackage(String packageName) {
        // A price or a package replaces the play button, so the button is hidden whenever either
        // one is shown.
        layoutButtonPlayNext.setVisibility(GONE);
        textPackage.setText(packageName);
        textPackage.setVisibility(VISIBLE);
    }

    private void setPlayNextPrice(String price) {
        layoutButtonPlayNext.setVisibility(GONE);
        textPrice.setText(price);
        textPrice.setVisibility(VISIBLE);
    }

    // -------------------------------------------------------
    // Timer management
    // -------------------------------------------------------

    /**
     * Invoked after cancelation.
     */
    private void resetCountdownProgress() {
        // A separate, short-lived animator that is not stored in timerAnimator, so it never counts
        // as a running countdown.
        ObjectAnimator.ofInt(progressPlayNextCountdown, "progress",
                progressPlayNextCountdown.getProgress(),
                progressPlayNextCountdown.getMax()).setDuration(300L).start();
    }

    /**
     * Notifies the listener that the next content should be played automatically.
     */
    private void notifyPlayNext() {
        if (listener != null) {
            listener.onAutoplay(nextContent);
        }
    }

    private void startTimer() {
        // A running countdown goes on; replacing it would leave it untracked to autoplay again.
        if (isCountdownRunning()) {
            return;
        }
        final ObjectAnimator timerAnimator = getTimerAnimator();
        // The isStarted check keeps an already started animator, handed back unchanged by
        // getTimerAnimator, from being restarted.
        if (timerAnimator != null && !timerAnimator.isStarted()) {
            timerAnimator.start();
        }
    }

    /**
     * Cancel timer animator which handles the autoplay.
     *
     * @return current play time of the timer; -1 if animator was not started
     */
    public int cancelAutoplay() {
        int timerDuration = -1;
        if (timerAnimator != null && timerAnimator.isStarted()) {
            // Elapsed milliseconds within the 15000 ms duration, including any seek from
            // setCurrentAutoplayDuration, cast to int.
            timerDuration = (int) timerAnimator.getCurrentPlayTime();
            // Cancelling runs onAnimationCancel and then onAnimationEnd on the countdown listener,
            // where the cancelled flag stops any notification.
            timerAnimator.cancel();
        }

        return timerDuration;
    }

    public void hide() {
        hidden = true;
        cancelAutoplay();
        // Fades from full opacity to zero over 300 ms and only then sets GONE, so the view keeps
        // its layout space during the fade.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(this, "alpha", 1, 0)
                .setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    public boolean isCountdownRunning() {
        // False before the first countdown and after one has ended or been cancelled.
        return timerAnimator != null && timerAnimator.isRunning();
    }

    public boolean isHidden() {
        return hidden;
    }

    // -------------------------------------------------------
    // Getters / Setters
    // -------------------------------------------------------

    public Content getCurrentContent() {
        // Returns the value stored by setCurrentContent, typed as Content; nothing else in this
        // class reads it.
        return currentContent;
    }

    public void setCurrentContent(VodContent currentContent) {
        this.currentContent = currentContent;
    }

    public void bindContent(VodContent content, boolean isAutoplay) {
        // Stored before the null check, so passing null clears the next content but leaves the
        // panel's views as they were.
        this.nextContent = content;
        if (content != null) {
            List<VodPricingOption> pricingOptions = content.getPricingOptions();
            // Hide all optional views first:
            layoutButtonPlayNext.setVisibility(GONE);
            textPrice.setVisibility(GONE);
            textPackage.setVisibility(GONE);
            if (pricingOptions != null && !pricingOptions.isEmpty()) {
                // Eliminate any pricing options which are not available to the user:
                List<VodPricingOption> availableOptions = new ArrayList<>(pricingOptions);
                for (VodPricingOption pricingOption : availableOptions) {
                    if (!VodPurchaseChecker.isAvailable(content, pricingOption)) {
                        pricingOptions.remove(pricingOption);
                    }
                }

                // Only the first remaining option is considered
                if (!pricingOptions.isEmpty()) {
                    VodPricingOption vodPricingOption = pricingOptions.get(0);
                    // Purchased content gets the play button; when isAutoplay is false, the bar is
                    // shown already full and no countdown runs.
                    if (vodPricingOption.isPurchased()) {
                        // run the timer
                        if (isAutoplay) {
                            startTimer();
                        } else {
                            progressPlayNextCountdown.setProgress(progressPlayNextCountdown.getMax());
                        }
                        layoutButtonPlayNext.setVisibility(VISIBLE);
                    } else if (vodPricingOption.isPurchasable()) {
                        // should show price
                        setPlayNextPrice(vodPricingOption.getPriceText());
                    } else {
                        // should show package short name
                        Package aPackage = SessionConfig.findPackageByType(vodPricingOption.getPackageId(), ProductType.SVOD);
                        // The package is looked up as SVOD; a missing package or a missing short
                        // name shows an empty string.
                        String packageName = aPackage == null || aPackage.getShortName() == null
                                ? ""
                                : aPackage.getShortName();
                        setPlayNextPackage(packageName);
                    }
                }
            }
            // Runs for any non-null content, including content with no pricing options. In that
            // case the optional views stay hidden.
            setNextContentTitle(content.getName());
            setNextContentImage(content.getImageUrl());
            // The image view's background is set to the content's average colour, apart from the
            // picture that loadImage fetches.
            getPlayNextImageView().setBackgroundColor(content.getImageAverageColor());
        }
    }

    // -------------------------------------------------------
    // Inner types
    // -------------------------------------------------------

    public interface PlayNextListener {

        void onDismissed();

        void onContentOpened(VodContent nextContent);

        void onPlayNext(VodContent nextContent);

        void onAutoplay(VodContent nextContent);
    }
}
