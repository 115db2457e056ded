/*
 * Shows a card for the next content item, with an optional 15-second auto-play countdown.
 * setContent fills in the title, subtitle and image, and picks one action area. The play area with
 * its countdown appears when a VOD option is purchased or a recording is playable; otherwise a
 * price or a package name is shown. The countdown is an ObjectAnimator that moves the progress bar
 * away from max. If it ends without being cancelled or suppressed, the listener gets onAutoPlay.
 * Cancelling it through pauseTimer or a click sends onTimerCancelled and returns the bar to full.
 * The listener must be set before setContent for its timer flags to apply.
 */
package app.recommend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import android.animation.AnimatorListenerAdapter;
import app.ui.binding.NextContentBinding;
import app.image.ImageLoader;
import app.model3.ProductType;
import app.session.SessionConfig;
import app.util.VodPurchaseHelper;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.clients.mobile.android.R;

public class PlayNextView extends RelativeLayout {

  /**
   * isTimerSuppressed blocks both building the countdown and firing auto-play when it ends.
   * isTimerAllowed only decides whether a countdown may start.
   */
  public interface PlayNextListener {
    void onPlayNext(Content content, View sender);
    boolean isTimerSuppressed();
    boolean isTimerAllowed();
    void onTimerCancelled();
    void onAutoPlay(Content content, View sender);
  }

  private NextContentBinding binding;
  private ObjectAnimator timerAnimator;
  private PlayNextListener listener;
  /**
   * Holds the content from the last setContent call; it is passed to onPlayNext and onAutoPlay.
   */
  private Content content;

  public PlayNextView(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.player_play_next, this);
    binding = NextContentBinding.bind(this);
    setClipChildren(false);
    setClipToPadding(false);
    // The countdown animator runs from this max of 1000 toward the bar's current progress.
    binding.autoplayCountdown.setMax(1000);
    // inverted progress
    binding.autoplayCountdown.setScaleY(-1);

    // There are three click targets: the play area (stop the countdown, or auto-play when none is
    // running), the main layout (play next now) and the card itself (only stop the countdown).
    binding.playNextLayout.setOnClickListener(this::onPlayClicked);
    binding.mainLayout.setOnClickListener(this::onPlayNextClicked);
    setOnClickListener(this::onCardClicked);
  }

  /**
   * With no listener the timer is never suppressed.
   */
  private boolean isTimerSuppressedByListener() {
    return listener != null && listener.isTimerSuppressed();
  }

  /**
   * With no listener the timer is always allowed.
   */
  private boolean isTimerAllowed() {
    return listener == null || listener.isTimerAllowed();
  }

  private void onPlayClicked(View view) {
    // pauseTimer returns -1 only when no countdown was running. A tap during the countdown
    // therefore just cancels it, while a tap with no countdown running starts auto-play at once.
    if (pauseTimer() == -1) {
      dispatchAutoPlay();
    }
  }

  private void onPlayNextClicked(View view) {
    // The countdown is cancelled first, so onTimerCancelled reaches the listener before
    // onPlayNext.
    pauseTimer();
    if (listener != null) {
      listener.onPlayNext(content, this);
    }
  }

  private void onCardClicked(View view) {
    pauseTimer();
  }

  private void startTimer() {
    final ObjectAnimator animator = getTimerAnimator();
    // getTimerAnimator builds an animator only when none exists and returns null afterwards. A
    // second startTimer on the same view therefore shows a full, static bar instead of starting a
    // new countdown.
    if (isTimerAllowed() && animator != null && !animator.isStarted()) {
      animator.start();
    } else {
      binding.autoplayCountdown.setProgress(binding.autoplayCountdown.getMax());
    }
  }

  public int pauseTimer() {
    int millis = -1;
    if (timerAnimator != null && timerAnimator.isStarted()) {
      // This is the elapsed time in milliseconds, between 0 and 15000.
      millis = (int) timerAnimator.getCurrentPlayTime();
      // cancel first calls onAnimationCancel, then onAnimationEnd with the cancelled flag set, so
      // a paused countdown never triggers auto-play.
      timerAnimator.cancel();
    }
    return millis;
  }

  private void dispatchTimerCancelled() {
    if (listener != null) {
      listener.onTimerCancelled();
    }
  }

  private void dispatchAutoPlay() {
    if (listener != null) {
      listener.onAutoPlay(content, this);
    }
  }

  private void setNextContentImage(String imageUrl) {
    binding.nextContentImage.setType(ImageLoader.Source.END_SCREEN).loadUrl(imageUrl);
  }

  private ImageView getPlayNextImageView() {
    return binding.nextContentImage;
  }

  private ObjectAnimator getTimerAnimator() {
    // The animator is created only once, and only when the countdown bar is visible and the
    // listener does not suppress the timer.
    if (binding != null && binding.autoplayCountdown.getVisibility() == View.VISIBLE &&
      timerAnimator == null && !isTimerSuppressedByListener()) {
      // Moves the progress value from max to the bar's progress at creation time, in a straight
      // line over 15 s. For example, with a current progress of 0 the bar goes 1000 → 500 at 7.5 s
      // → 0 at 15 s.
      this.timerAnimator = ObjectAnimator
        .ofInt(binding.autoplayCountdown, "progress", binding.autoplayCountdown.getMax(), binding.autoplayCountdown.getProgress())
        .setDuration(15000L);
      this.timerAnimator.setCurrentPlayTime(0);
      this.timerAnimator.setInterpolator(new LinearInterpolator());
      this.timerAnimator.addListener(new AnimatorListenerAdapter() {
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
          // The flag is reset on every start, so a cancelled earlier run cannot block auto-play on
          // a later run.
          cancelled = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          cancelled = true;
          dispatchTimerCancelled();
          animateProgressToEnd();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // Suppression is checked again here because the listener may have started suppressing
          // the timer during the 15 seconds.
          if (!cancelled && !isTimerSuppressedByListener()) {
            dispatchAutoPlay();
          }
        }
      });
      return this.timerAnimator;
    }
    return null;
  }

  private void animateProgressToEnd() {
    // A 100 ms animation from the current progress back to max, so a cancelled countdown shows a
    // full bar.
    final ObjectAnimator progressAnimator = ObjectAnimator.ofInt(
      binding.autoplayCountdown,
      "progress",
      binding.autoplayCountdown.getProgress(),
      binding.autoplayCountdown.getMax()
    ).setDuration(100);
    progressAnimator.start();
  }

  private void setPlayNextPackage(String packageName) {
    // The price and package modes both hide the play area, so only one action area is visible at a
    // time.
    binding.playNextLayout.setVisibility(GONE);
    binding.packageText.setText(packageName);
    binding.packageText.setVisibility(VISIBLE);
  }

  private void setPlayNextPrice(String priceString) {
    binding.playNextLayout.setVisibility(GONE);
    binding.priceText.setText(priceString);
    binding.priceText.setVisibility(VISIBLE);
  }

  public void setContent(Content content, boolean isAutoStart) {
    this.content = content;
    // Only VOD content and PVR recordings are handled. For any other content, the text and action
    // areas keep their previous state and only the image is updated.
    if (content instanceof VodContent) {
      VodContent vodContent = (VodContent) content;
      List<VodPricingOption> vodPricingOptions = vodContent.getPricingOptions();
      binding.playNextLayout.setVisibility(GONE);
      binding.priceText.setVisibility(GONE);
      binding.packageText.setVisibility(GONE);
      if (vodPricingOptions != null && !vodPricingOptions.isEmpty()) {
        // Looping over a copy allows options to be removed from vodPricingOptions without a
        // ConcurrentModificationException.
        List<VodPricingOption> options = new ArrayList<>(vodPricingOptions);
        for (VodPricingOption option : options) {
          if (!VodPurchaseHelper.isAccessibleViaPackage(vodContent, option)) {
            vodPricingOptions.remove(option);
          }
        }
        // Only the first option left after filtering decides what is shown. Purchased shows the
        // play area, with a countdown if isAutoStart is true or a full bar if not. Purchasable
        // shows its price text. Any other option shows the short name of its SVOD package.
        if (!vodPricingOptions.isEmpty()) {
          VodPricingOption option = vodPricingOptions.get(0);
          if (option.isPurchased()) {
            if (isAutoStart) {
              startTimer();
            } else {
              binding.autoplayCountdown.setProgress(binding.autoplayCountdown.getMax());
            }
            binding.playNextLayout.setVisibility(VISIBLE);
          } else if (option.isPurchasable()) {
            // if its the first option on the array set price
            setPlayNextPrice(option.getPriceText());
          } else {
            tv.perception.android.model.Package subscription = SessionConfig.findPackageByType(option.getPackageId(), ProductType.SVOD);
            // When the package is not found or has no short name, the package text is set to empty
            // rather than null.
            String packageNameString = "";
            if (subscription != null && subscription.getShortName() != null) {
              packageNameString = subscription.getShortName();
            }
            setPlayNextPackage(packageNameString);
          }
        }
      }
      // Visibility is reset even when the pricing list is null or empty, so a reused card shows
      // nothing from its previous content.
      binding.titleText.setText(vodContent.getName());
      binding.subtitleText.setText(vodContent.getDescription());
    } else if (content instanceof PvrRecording) {
      PvrRecording recording = (PvrRecording) content;
      binding.playNextLayout.setVisibility(GONE);
      binding.priceText.setVisibility(GONE);
      binding.packageText.setVisibility(GONE);
      // A recording that is not playable gets no action area at all.
      if (recording.isPlayable()) {
        if (isAutoStart) {
          startTimer();
        } else {
          binding.autoplayCountdown.setProgress(binding.autoplayCountdown.getMax());
        }
        binding.playNextLayout.setVisibility(VISIBLE);
      }
      binding.titleText.setText(recording.getName());
      binding.subtitleText.setText(recording.getSubtitle(getContext(), true));
    }

    // This runs for every content type, so content must not be null.
    setNextContentImage(content.getImageUrl());
    getPlayNextImageView().setBackgroundColor(content.getImageAverageColor());
  }

  public void setOnPlayNextViewListener(PlayNextListener listener) {
    this.listener = listener;
  }
}
