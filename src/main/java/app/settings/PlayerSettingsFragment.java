/*
 * Builds the player playback settings screen: a background-playback row tied to the player
 * notification channel and, only when the debug feature is on, a block of experimental playback
 * controls. onCreateView inflates the binding, onViewCreated fills every widget from
 * PlayerSettings or SessionConfig and then attaches listeners that write each change straight back
 * through the matching static setter. refreshNotificationState runs from onViewCreated and again
 * on every onResume. The openNotificationSettings call sets awaitingSettingsReturn, so the next
 * resume can switch background playback on. The binding exists only between onCreateView and
 * onDestroyView, and every handler that touches it relies on that window.
 */
package app.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import app.cast.events.CastManager;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.model3.AudioCodec;
import app.model3.Feature;
import app.model3.PlayerEngine;
import app.model3.VideoCodec;
import app.profiles.BaseMaxWidthFragment;
import app.session.PlayerSettings;
import app.session.SessionConfig;
import app.ui.binding.PlaybackSettingsBinding;
import app.util2.DeviceUtils;

import tv.perception.android.App;
import tv.perception.android.player.PlayerNotificationReceiver;
import tv.perception.android.views.SimpleTextWatcher;
import tv.perception.clients.mobile.android.R;

public class PlayerSettingsFragment extends BaseMaxWidthFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so widget handlers and getContentView may
     * only run while the view exists.
     */
    private PlaybackSettingsBinding binding;

    /**
     * Set true by openNotificationSettings after it launches the system screen, read by
     * refreshNotificationState and cleared at the end of onResume. Only the first resume after
     * that screen can therefore switch background playback on by itself.
     */
    private boolean awaitingSettingsReturn;

    /**
     * Each show*Help method is bound to an info icon in onViewCreated and opens a message dialog
     * through the child fragment manager, always with the same id of -100.
     */
    private void showDiscardBufferHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=25000\nWhen switching to a track of significantly higher quality, the selection may indicate that media already buffered at the lower quality can be discarded to speed up the switch. This is the minimum duration of media that must be retained at the lower quality.");
    }

    /**
     * The radio buttons built in onViewCreated use their position in the display-name array as
     * both id and tag, so the tag unboxes to the engine index. For example, the third button has
     * id 2 and tag 2 and calls selectByIndex(2). Being static, it uses the application context
     * rather than the fragment.
     */
    private static void onOutputSelected(RadioGroup group, int id) {
        PlayerEngine.selectByIndex((Integer) group.findViewById(id).getTag());

        // Explicit intent aimed at PlayerNotificationReceiver with the same STOP action that
        // onBackgroundPlaybackToggled sends.
        final Intent intent = new Intent(App.getAppContext(), PlayerNotificationReceiver.class);
        intent.setAction("tv.perception.android.STOP");

        App.getAppContext().sendBroadcast(intent);
    }

    /**
     * Besides storing the flag, shows or hides the Widevine sub-options by the same rule that
     * onViewCreated and refreshSettingsValues apply when they fill the box.
     */
    private void onWidevineToggled(CompoundButton button, boolean enabled) {
        PlayerSettings.setDrmWidevine(enabled);
        binding.layoutWidevineOptions.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Each static toggle handler writes one PlayerSettings flag and touches no view, so it needs
     * no fragment instance.
     */
    private static void onWidevineCbcsToggled(CompoundButton button, boolean enabled) {
        PlayerSettings.setDrmWidevineCbcs(enabled);
    }

    private static void onWidevineCencToggled(CompoundButton button, boolean enabled) {
        PlayerSettings.setDrmWidevineCenc(enabled);
    }

    private static void onClearkeyToggled(CompoundButton button, boolean enabled) {
        PlayerSettings.setDrmClearkey(enabled);
    }

    private static void onPlayreadyToggled(CompoundButton button, boolean enabled) {
        PlayerSettings.setDrmPlayready(enabled);
    }

    private static void onH264Toggled(CompoundButton button, boolean on) {
        PlayerSettings.setCodecVideoH264(on);
    }

    /**
     * Runs as the switch listener, whether from a row click, from setChecked in
     * refreshNotificationState or from a reset. When the player notification channel is disabled
     * it returns without storing anything or changing the labels.
     */
    private void onBackgroundPlaybackToggled(CompoundButton button, boolean checked) {
        final boolean channelEnabled = DeviceUtils.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER");

        if (channelEnabled) {
            PlayerSettings.setBackgroundPlayback(checked);
            // Analytics value is 1 for on and 0 for off.
            App.sendButtonEvent(R.string.GaSettingBackgroundPlayback, checked ? 1L : 0L);

            binding.textBackgroundPlaybackDescription.setText(checked ? R.string.BackgroundPlaybackDescriptionOn : R.string.BackgroundPlaybackDescriptionOff);
            binding.textBackgroundPlaybackLabel.setText(checked ? R.string.Enabled : R.string.Disabled);

            // Checks the stored value rather than the argument, and sends the STOP broadcast only
            // when background playback ends up off.
            if (!PlayerSettings.isBackgroundPlayback()) {
                final Intent intent = new Intent(getContext(), PlayerNotificationReceiver.class);
                intent.setAction("tv.perception.android.STOP");
                requireContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle to be rebuilt by the system.
     */
    public static PlayerSettingsFragment newInstance() {
        return new PlayerSettingsFragment();
    }

    /**
     * Called by the reset button. It resets the store first and then copies every value back into
     * the widgets. Because the listeners from onViewCreated are already attached, each setText
     * fires its text watcher, so the value is written back through its setter. The segment fields
     * are clamped on the way back. setChecked calls a checked listener only when the state
     * actually changes.
     */
    private void refreshSettingsValues() {
        PlayerSettings.resetPlayerSettings();

        binding.cdPlaylistHLS.setChecked(PlayerSettings.isPlaylistHls());
        // Visibility is set directly because an unchanged checkbox does not fire onHlsToggled.
        binding.layoutHlsOptions.setVisibility(binding.cdPlaylistHLS.isChecked() ? View.VISIBLE : View.GONE);

        binding.cbHlsChunklessPreparation.setChecked(PlayerSettings.isHlsChunklessPreparation());

        binding.cdPlaylistDASH.setChecked(PlayerSettings.isPlaylistDash());

        binding.cbDrmWidevine.setChecked(PlayerSettings.isDrmWidevine());
        binding.layoutWidevineOptions.setVisibility(binding.cbDrmWidevine.isChecked() ? View.VISIBLE : View.GONE);

        binding.cbDrmWidevineCbcs.setChecked(PlayerSettings.isDrmWidevineCbcs());
        binding.cbDrmWidevineCenc.setChecked(PlayerSettings.isDrmWidevineCenc());
        binding.cbDrmClearkey.setChecked(PlayerSettings.isDrmClearkey());
        binding.cbDrmPlayready.setChecked(PlayerSettings.isDrmPlayready());

        binding.cbCodecVideoH264.setChecked(PlayerSettings.isCodecVideoH264());
        binding.cbCodecVideoH265.setChecked(PlayerSettings.isCodecVideoH265());
        binding.cbCodecVideoMPEG2.setChecked(PlayerSettings.isCodecVideoMpeg2());
        binding.cbCodecAudioAAC.setChecked(PlayerSettings.isAacAudioEnabled());
        binding.cbCodecAudioAC3.setChecked(PlayerSettings.isAc3AudioEnabled());
        binding.cbCodecAudioMPEG2.setChecked(PlayerSettings.isMpeg2AudioEnabled());

        // Mirrors onViewCreated: below API version 9.2 the box is never filled or wired, so it is
        // left as it is here too.
        if (DeviceUtils.getApiVersion() >= 9.2f) {
            binding.cbRequestMixedCodecPlaylist.setChecked(PlayerSettings.canUseAdaptiveQuality());
        }

        binding.cbVideoMixedMimeTypeAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness()));
        binding.cbVideoNonSeamlessAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getVideoNonSeamlessAdaptiveness()));
        binding.cbAudioMixedSampleRateAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getAudioMixedSampleRateAdaptiveness()));
        binding.cbAudioMixedChannelCountAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getAudioMixedChannelCountAdaptiveness()));
        binding.cbAudioMixedMimeTypeAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness()));
        binding.cbTunneling.setChecked(PlayerSettings.isTunnelingEnabled());

        // The two segment fields read from SessionConfig, while their watchers write to
        // PlayerSettings.
        binding.editSegmentDuration.setText(String.valueOf(SessionConfig.getSegmentDurationOrDefault()));
        binding.editNumberOfSegments.setText(String.valueOf(SessionConfig.getNumberOfSegmentsForLiveOrDefault()));
        binding.editMinBuffer.setText(String.valueOf(PlayerSettings.getBufferMinMs()));
        binding.editMaxBuffer.setText(String.valueOf(PlayerSettings.getBufferMaxMs()));
        binding.editBufferForPlayback.setText(String.valueOf(PlayerSettings.getBufferForPlaybackMs()));
        binding.editBufferForPlaybackAfterRebuffer.setText(String.valueOf(PlayerSettings.getBufferForPlaybackAfterRebufferMs()));
        binding.editMinDurationForQualityIncrease.setText(String.valueOf(PlayerSettings.getMinDurationForQualityIncrease()));
        binding.editMaxDurationForQualityDecrease.setText(String.valueOf(PlayerSettings.getMaxDurationForQualityDecrease()));
        binding.editMinDurationToRetainAfterDiscardMs.setText(String.valueOf(PlayerSettings.getMinDurationToRetainAfterDiscard()));
        binding.editBandwidthFraction.setText(String.valueOf(PlayerSettings.getBandwidthFraction()));
        binding.editSlidingWindowMaxWeight.setText(String.valueOf(PlayerSettings.getSlidingWindowMaxWeight()));
    }

    /**
     * If the user comes back from the system notification screen with the channel now enabled and
     * background playback still off, it turns the playback on and logs it once. The labels and
     * switch then follow isPlayerNotificationChannelEnabled.
     */
    private void refreshNotificationState() {
        if (awaitingSettingsReturn
                && DeviceUtils.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER")
                && !PlayerSettings.isBackgroundPlayback()) {
            PlayerSettings.setBackgroundPlayback(true);
            App.sendButtonEvent(R.string.GaSettingBackgroundPlayback, 1L);
        }

        // Reuses the single listener instance held in rowClickListener, so repeated calls only
        // replace the listener with the same one.
        binding.backgroundPlayback.setOnClickListener(rowClickListener);

        binding.textBackgroundPlaybackLabel.setText(PlayerSettings.isPlayerNotificationChannelEnabled() ? R.string.Enabled : R.string.Disabled);
        binding.textBackgroundPlaybackDescription.setText(PlayerSettings.isPlayerNotificationChannelEnabled() ? R.string.BackgroundPlaybackDescriptionOn : R.string.BackgroundPlaybackDescriptionOff);

        // The row click will toggle the switch.
        binding.backgroundPlaybackSwitch.setClickable(false);
        // On the first call no listener is attached yet, so this fills the switch silently. On
        // later calls from onResume the listener from the earlier call is still attached, so a
        // changed state runs onBackgroundPlaybackToggled.
        binding.backgroundPlaybackSwitch.setChecked(PlayerSettings.isPlayerNotificationChannelEnabled());
        binding.backgroundPlaybackSwitch.setOnCheckedChangeListener(this::onBackgroundPlaybackToggled);
    }

    /**
     * Opens the system notification settings for this app. From Android O the package goes in
     * Settings.EXTRA_APP_PACKAGE. On older versions it is passed as "app_package" and "app_uid"
     * extras instead.
     */
    private void openNotificationSettings() {
        final Intent intent = new Intent();

        String packageName = requireContext().getPackageName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", requireContext().getApplicationInfo().uid);
        }

        requireContext().startActivity(intent);

        // Set after startActivity so that the onResume that follows the user's return can act on
        // it.
        awaitingSettingsReturn = true;
    }

    /**
     * With the channel enabled, toggling the switch runs onBackgroundPlaybackToggled through its
     * listener. Otherwise it shows the permission dialog, whose positive button calls
     * openNotificationSettings.
     */
    private void onNotificationRowClicked(View view) {
        if (DeviceUtils.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER")) {
            binding.backgroundPlaybackSwitch.toggle();
        } else {
            NotificationPermissionDialog.create(this::openNotificationSettings)
                    .show(getChildFragmentManager(), NotificationPermissionDialog.TAG);
        }
    }

    /**
     * Created once with the fragment, so every refreshNotificationState call attaches the same
     * instance.
     */
    private final View.OnClickListener rowClickListener = this::onNotificationRowClicked;

    /**
     * Sends every value through refreshSettingsValues, which resets the store before refilling the
     * widgets.
     */
    private void onResetDefaultsClicked(View view) {
        refreshSettingsValues();
    }

    /**
     * Stores the HLS flag and shows the HLS options only while the box is checked.
     */
    private void onHlsToggled(CompoundButton button, boolean on) {
        PlayerSettings.setPlaylistHls(on);
        binding.layoutHlsOptions.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private static void onH265Toggled(CompoundButton button, boolean on) {
        PlayerSettings.setCodecVideoH265(on);
    }

    private static void onMpeg2VideoToggled(CompoundButton button, boolean on) {
        PlayerSettings.setCodecVideoMpeg2(on);
    }

    private static void onAacToggled(CompoundButton button, boolean on) {
        PlayerSettings.setAacAudioEnabled(on);
    }

    private static void onAc3Toggled(CompoundButton button, boolean on) {
        PlayerSettings.setAc3AudioEnabled(on);
    }

    private static void onMpeg2AudioToggled(CompoundButton button, boolean on) {
        PlayerSettings.setMpeg2AudioEnabled(on);
    }

    /**
     * The box is filled from PlayerSettings.canUseAdaptiveQuality but written through
     * setMixedCodecPlaylist.
     */
    private static void onMixedCodecPlaylistToggled(CompoundButton button, boolean on) {
        PlayerSettings.setMixedCodecPlaylist(on);
    }

    private static void onVideoMixedMimeTypeToggled(CompoundButton button, boolean on) {
        PlayerSettings.setVideoMixedMimeTypeAdaptiveness(on);
    }

    private static void onVideoNonSeamlessToggled(CompoundButton button, boolean on) {
        PlayerSettings.setVideoNonSeamlessAdaptiveness(on);
    }

    private static void onAudioMixedSampleRateToggled(CompoundButton button, boolean on) {
        PlayerSettings.setAudioMixedSampleRateAdaptiveness(on);
    }

    private static void onAudioMixedChannelCountToggled(CompoundButton button, boolean on) {
        PlayerSettings.setAudioMixedChannelCountAdaptiveness(on);
    }

    private static void onHlsChunklessPreparationToggled(CompoundButton button, boolean on) {
        PlayerSettings.setHlsChunklessPreparation(on);
    }

    private static void onAudioMixedMimeTypeToggled(CompoundButton button, boolean on) {
        PlayerSettings.setAudioMixedMimeTypeAdaptiveness(on);
    }

    private static void onTunnelingToggled(CompoundButton button, boolean on) {
        PlayerSettings.setTunnelingEnabled(on);
    }

    /**
     * The help text states its own default and unit. Changing a default elsewhere does not update
     * this text.
     */
    private void showMinBufferHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=50000\nThe default minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.");
    }

    private void showMaxBufferHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=50000\nThe default maximum duration of media that the player will attempt to buffer, in milliseconds.");
    }

    private void showPlaybackStartHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=2500\nThe default duration of media that must be buffered for playback to start or resume following a user action such as a seek, in milliseconds.");
    }

    private void showRebufferHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=5000\nThe default duration of media that must be buffered for playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be caused by buffer depletion rather than a user action.");
    }

    private void showSwitchUpHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=10000\nThe minimum duration of buffered data required for the selected track to switch to one of higher quality.");
    }

    private void showSwitchDownHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=25000\nThe maximum duration of buffered data required for the selected track to switch to one of lower quality.");
    }

    private void showBandwidthFractionHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=0.7\nThe fraction of the available bandwidth that the selection should consider available for use. Setting to a value less than 1 is recommended to account for inaccuracies in the bandwidth estimator.");
    }

    private void showWeightHelp(View view) {
        MessageDialogFragment.showDialogWithMessage(getChildFragmentManager(), -100, "Default=2000\nSets the maximum weight for the sliding window.");
    }

    /**
     * Stores the DASH playlist flag. Unlike HLS, there are no sub-options to show or hide.
     */
    private static void onDashToggled(CompoundButton button, boolean on) {
        PlayerSettings.setPlaylistDash(on);
    }

    /**
     * Hands the base class the container view. It dereferences binding, so it is valid only while
     * the view exists.
     */
    @Override
    protected View getContentView() {
        return binding.layoutContainer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = PlaybackSettingsBinding.inflate(inflater, container, false);
        final FrameLayout root = binding.getRootView();
        // Base-class hook that applies the maximum width to the root before it is drawn.
        applyMaxWidthOnPreDraw(root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references after the base teardown. Any handler that ran later would hit
        // a null binding.
        binding = null;
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
        // Removes every item from the toolbar menu for this screen.
        toolbar.getMenu().clear();
    }

    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        // Hands the menu to CastManager.setupMenu after the base class has set it up.
        CastManager.setupMenu(menu);
    }

    /**
     * This screen handles no commands, so every command is ignored.
     */
    @Override
    public void onCommand(int command, Bundle args) {
        // Do nothing.
    }

    @Override
    public String getScreenTitle() {
        // This returns no title. The visible title is set through setTitleResources in onResume.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied on each resume with 0 as the second resource, since getScreenTitle
        // returns null.
        setTitleResources(R.string.PlayerPlaybackSettings, 0);
        // Must run before the flag is cleared, because refreshNotificationState reads
        // awaitingSettingsReturn.
        refreshNotificationState();
        awaitingSettingsReturn = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The background-playback row is wired for every user. Everything after the feature check
        // is wired only when DEBUG_FEATURES is on, and otherwise the block is hidden and left
        // without listeners.
        refreshNotificationState();
        if (!SessionConfig.isFeatureEnabled(Feature.DEBUG_FEATURES)) {
            binding.layoutExperimentalSettings.setVisibility(View.GONE);
            return;
        }

        binding.layoutExperimentalSettings.setVisibility(View.VISIBLE);

        binding.buttonResetAllToDefaults.setOnClickListener(this::onResetDefaultsClicked);

        // Each control follows the same order: fill from the store first, then attach the
        // listener, so the initial fill writes nothing back.
        binding.cdPlaylistHLS.setChecked(PlayerSettings.isPlaylistHls());
        binding.cdPlaylistHLS.setOnCheckedChangeListener(this::onHlsToggled);
        binding.layoutHlsOptions.setVisibility(binding.cdPlaylistHLS.isChecked() ? View.VISIBLE : View.GONE);

        binding.cbHlsChunklessPreparation.setChecked(PlayerSettings.isHlsChunklessPreparation());
        binding.cbHlsChunklessPreparation.setOnCheckedChangeListener(PlayerSettingsFragment::onHlsChunklessPreparationToggled);

        binding.cdPlaylistDASH.setChecked(PlayerSettings.isPlaylistDash());
        binding.cdPlaylistDASH.setOnCheckedChangeListener(PlayerSettingsFragment::onDashToggled);

        binding.cbDrmWidevine.setChecked(PlayerSettings.isDrmWidevine());
        binding.cbDrmWidevine.setOnCheckedChangeListener(this::onWidevineToggled);
        binding.layoutWidevineOptions.setVisibility(binding.cbDrmWidevine.isChecked() ? View.VISIBLE : View.GONE);

        binding.cbDrmWidevineCbcs.setChecked(PlayerSettings.isDrmWidevineCbcs());
        binding.cbDrmWidevineCbcs.setOnCheckedChangeListener(PlayerSettingsFragment::onWidevineCbcsToggled);

        binding.cbDrmWidevineCenc.setChecked(PlayerSettings.isDrmWidevineCenc());
        binding.cbDrmWidevineCenc.setOnCheckedChangeListener(PlayerSettingsFragment::onWidevineCencToggled);

        binding.cbDrmClearkey.setChecked(PlayerSettings.isDrmClearkey());
        binding.cbDrmClearkey.setOnCheckedChangeListener(PlayerSettingsFragment::onClearkeyToggled);

        binding.cbDrmPlayready.setChecked(PlayerSettings.isDrmPlayready());
        binding.cbDrmPlayready.setOnCheckedChangeListener(PlayerSettingsFragment::onPlayreadyToggled);

        // A codec box is enabled and wired only when the device reports support for that codec.
        // Otherwise it is disabled and unchecked with no listener attached, so the stored
        // preference is left untouched.
        if (VideoCodec.getSupportedCodecs().contains(VideoCodec.H264)) {
            binding.cbCodecVideoH264.setEnabled(true);
            binding.cbCodecVideoH264.setChecked(PlayerSettings.isCodecVideoH264());
            binding.cbCodecVideoH264.setOnCheckedChangeListener(PlayerSettingsFragment::onH264Toggled);
        } else {
            binding.cbCodecVideoH264.setEnabled(false);
            binding.cbCodecVideoH264.setChecked(false);
        }

        if (VideoCodec.getSupportedCodecs().contains(VideoCodec.H265)) {
            binding.cbCodecVideoH265.setEnabled(true);
            binding.cbCodecVideoH265.setChecked(PlayerSettings.isCodecVideoH265());
            binding.cbCodecVideoH265.setOnCheckedChangeListener(PlayerSettingsFragment::onH265Toggled);
        } else {
            binding.cbCodecVideoH265.setEnabled(false);
            binding.cbCodecVideoH265.setChecked(false);
        }

        if (VideoCodec.getSupportedCodecs().contains(VideoCodec.MPEG2)) {
            binding.cbCodecVideoMPEG2.setEnabled(true);
            binding.cbCodecVideoMPEG2.setChecked(PlayerSettings.isCodecVideoMpeg2());
            binding.cbCodecVideoMPEG2.setOnCheckedChangeListener(PlayerSettingsFragment::onMpeg2VideoToggled);
        } else {
            binding.cbCodecVideoMPEG2.setEnabled(false);
            binding.cbCodecVideoMPEG2.setChecked(false);
        }

        // The audio codecs follow the same rule, checked against AudioCodec.getSupportedCodecs.
        if (AudioCodec.getSupportedCodecs().contains(AudioCodec.AAC)) {
            binding.cbCodecAudioAAC.setEnabled(true);
            binding.cbCodecAudioAAC.setChecked(PlayerSettings.isAacAudioEnabled());
            binding.cbCodecAudioAAC.setOnCheckedChangeListener(PlayerSettingsFragment::onAacToggled);
        } else {
            binding.cbCodecAudioAAC.setEnabled(false);
            binding.cbCodecAudioAAC.setChecked(false);
        }

        if (AudioCodec.getSupportedCodecs().contains(AudioCodec.AC3)) {
            binding.cbCodecAudioAC3.setEnabled(true);
            binding.cbCodecAudioAC3.setChecked(PlayerSettings.isAc3AudioEnabled());
            binding.cbCodecAudioAC3.setOnCheckedChangeListener(PlayerSettingsFragment::onAc3Toggled);
        } else {
            binding.cbCodecAudioAC3.setEnabled(false);
            binding.cbCodecAudioAC3.setChecked(false);
        }

        if (AudioCodec.getSupportedCodecs().contains(AudioCodec.MPEG2)) {
            binding.cbCodecAudioMPEG2.setEnabled(true);
            binding.cbCodecAudioMPEG2.setChecked(PlayerSettings.isMpeg2AudioEnabled());
            binding.cbCodecAudioMPEG2.setOnCheckedChangeListener(PlayerSettingsFragment::onMpeg2AudioToggled);
        } else {
            binding.cbCodecAudioMPEG2.setEnabled(false);
            binding.cbCodecAudioMPEG2.setChecked(false);
        }

        // On older OS versions the box is disabled and keeps no listener. On newer ones it is
        // enabled only when the platform allows mixed-codec playlists, and it feeds onMixedCodecPlaylistToggled.
        if (DeviceUtils.getApiVersion() >= 9.2f) {
            binding.cbRequestMixedCodecPlaylist.setEnabled(SessionConfig.isMixedCodecPlaylist());
            binding.cbRequestMixedCodecPlaylist.setChecked(PlayerSettings.canUseAdaptiveQuality());
            binding.cbRequestMixedCodecPlaylist.setOnCheckedChangeListener(PlayerSettingsFragment::onMixedCodecPlaylistToggled);
        } else {
            binding.cbRequestMixedCodecPlaylist.setEnabled(false);
        }

        // The adaptiveness getters pass through DeviceUtils.isTrue before they fill the boxes.
        binding.cbVideoMixedMimeTypeAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness()));
        binding.cbVideoMixedMimeTypeAdaptiveness.setOnCheckedChangeListener(PlayerSettingsFragment::onVideoMixedMimeTypeToggled);

        binding.cbVideoNonSeamlessAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getVideoNonSeamlessAdaptiveness()));
        binding.cbVideoNonSeamlessAdaptiveness.setOnCheckedChangeListener(PlayerSettingsFragment::onVideoNonSeamlessToggled);

        binding.cbAudioMixedSampleRateAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getAudioMixedSampleRateAdaptiveness()));
        binding.cbAudioMixedSampleRateAdaptiveness.setOnCheckedChangeListener(PlayerSettingsFragment::onAudioMixedSampleRateToggled);

        binding.cbAudioMixedChannelCountAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getAudioMixedChannelCountAdaptiveness()));
        binding.cbAudioMixedChannelCountAdaptiveness.setOnCheckedChangeListener(PlayerSettingsFragment::onAudioMixedChannelCountToggled);

        binding.cbAudioMixedMimeTypeAdaptiveness.setChecked(DeviceUtils.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness()));
        binding.cbAudioMixedMimeTypeAdaptiveness.setOnCheckedChangeListener(PlayerSettingsFragment::onAudioMixedMimeTypeToggled);

        binding.cbTunneling.setChecked(DeviceUtils.isTrue(PlayerSettings.isTunnelingEnabled()));
        binding.cbTunneling.setOnCheckedChangeListener(PlayerSettingsFragment::onTunnelingToggled);

        // Empty or non-numeric text writes nothing. Numbers are clamped to 2000..15000 before they
        // are stored, so "500" stores 2000 and "20000" stores 15000. The field keeps showing the
        // typed text, not the clamped value.
        binding.editSegmentDuration.setText(String.valueOf(SessionConfig.getSegmentDurationOrDefault()));
        binding.editSegmentDuration.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Integer.parseInt throws NumberFormatException for an empty string, so a cleared
                // field also ends with a null value.
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                if (value != null) {
                    PlayerSettings.setSegmentDuration(Math.min(Math.max(value, 2000), 15_000));
                }
            }
        });

        // Same parsing as the segment duration, clamped to 2..10: "1" stores 2, "12" stores 10,
        // and text that does not parse is ignored.
        binding.editNumberOfSegments.setText(String.valueOf(SessionConfig.getNumberOfSegmentsForLiveOrDefault()));
        binding.editNumberOfSegments.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                if (value != null) {
                    PlayerSettings.setNumberOfSegmentsForLive(Math.min(Math.max(value, 2), 10));
                }
            }
        });

        // The buffer and quality watchers have no clamp: any parsed integer is stored as typed,
        // and empty or unparsable text stores -1.
        binding.editMinBuffer.setText(String.valueOf(PlayerSettings.getBufferMinMs()));
        binding.editMinBuffer.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setBufferMinMs(value != null ? value : -1);
            }
        });
        // Each info icon opens the matching help dialog defined above.
        binding.infoMinBuffer.setOnClickListener(this::showMinBufferHelp);

        binding.editMaxBuffer.setText(String.valueOf(PlayerSettings.getBufferMaxMs()));
        binding.editMaxBuffer.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setBufferMaxMs(value != null ? value : -1);
            }
        });
        binding.infoMaxBuffer.setOnClickListener(this::showMaxBufferHelp);

        binding.editBufferForPlayback.setText(String.valueOf(PlayerSettings.getBufferForPlaybackMs()));
        binding.editBufferForPlayback.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setBufferForPlaybackMs(value != null ? value : -1);
            }
        });
        binding.infoBufferForPlayback.setOnClickListener(this::showPlaybackStartHelp);

        binding.editBufferForPlaybackAfterRebuffer.setText(String.valueOf(PlayerSettings.getBufferForPlaybackAfterRebufferMs()));
        binding.editBufferForPlaybackAfterRebuffer.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setBufferForPlaybackAfterRebufferMs(value != null ? value : -1);
            }
        });
        binding.infoBufferForPlaybackAfterRebuffer.setOnClickListener(this::showRebufferHelp);

        binding.editMinDurationForQualityIncrease.setText(String.valueOf(PlayerSettings.getMinDurationForQualityIncrease()));
        binding.editMinDurationForQualityIncrease.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setMinDurationForQualityIncrease(value != null ? value : -1);
            }
        });
        binding.infoMinDurationForQualityIncrease.setOnClickListener(this::showSwitchUpHelp);

        binding.editMaxDurationForQualityDecrease.setText(String.valueOf(PlayerSettings.getMaxDurationForQualityDecrease()));
        binding.editMaxDurationForQualityDecrease.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setMaxDurationForQualityDecrease(value != null ? value : -1);
            }
        });
        binding.infoMaxDurationForQualityDecrease.setOnClickListener(this::showSwitchDownHelp);

        // Parsed as a float, so "0.7" stores 0.7f. Empty or unparsable text stores -1.0f.
        binding.editBandwidthFraction.setText(String.valueOf(PlayerSettings.getBandwidthFraction()));
        binding.editBandwidthFraction.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Float value;
                if (s != null) {
                    try {
                        value = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setBandwidthFraction(value != null ? value : -1.0f);
            }
        });
        binding.infoBandwidthFraction.setOnClickListener(this::showBandwidthFractionHelp);

        // Same integer rule as the buffer fields: unparsable or empty text stores -1.
        binding.editSlidingWindowMaxWeight.setText(String.valueOf(PlayerSettings.getSlidingWindowMaxWeight()));
        binding.editSlidingWindowMaxWeight.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setSlidingWindowMaxWeight(value != null ? value : -1);
            }
        });
        binding.infoSlidingWindowMaxWeight.setOnClickListener(this::showWeightHelp);

        // Same integer rule: any parsed value is stored unclamped, and anything else stores -1.
        binding.editMinDurationToRetainAfterDiscardMs.setText(String.valueOf(PlayerSettings.getMinDurationToRetainAfterDiscard()));
        binding.editMinDurationToRetainAfterDiscardMs.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Integer value;
                if (s != null) {
                    try {
                        value = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                } else {
                    value = null;
                }
                PlayerSettings.setMinDurationToRetainAfterDiscard(value != null ? value : -1);
            }
        });
        binding.infoMinDurationToRetainAfterDiscardMs.setOnClickListener(this::showDiscardBufferHelp);

        // The selectable player selectors.
        if (PlayerEngine.isOverrideAllowed() && !PlayerEngine.getAvailable().isEmpty()) {
            // The section is shown only when an override is allowed and at least one engine is
            // available.
            binding.layoutPlayer.setVisibility(View.VISIBLE);

            // The loop index is the button's position in the names array. It becomes both id and
            // tag and is compared with getCurrentIndex to pre-check the active engine.
            final String[] items = PlayerEngine.getDisplayNames(getContext());
            int i = 0;
            for (String item : items) {
                // Inflated without attaching so that text, id and checked state are set before
                // addView places the button in the group.
                final RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button, binding.radioGroupPlayers, false);
                button.setText(item);
                button.setId(i);
                button.setTag(i);
                button.setChecked(i == PlayerEngine.getCurrentIndex());
                binding.radioGroupPlayers.addView(button);
                i++;
            }

            // The listener is attached only after all buttons have been added, so pre-checking the
            // current engine does not trigger onOutputSelected.
            binding.radioGroupPlayers.setOrientation(LinearLayout.VERTICAL);
            binding.radioGroupPlayers.setOnCheckedChangeListener(PlayerSettingsFragment::onOutputSelected);
        } else {
            // Without the condition the section stays hidden and no radio buttons are built.
            binding.layoutPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * Callback the permission dialog uses to call back into the fragment. The fragment supplies
     * openNotificationSettings.
     */
    private interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Dialog asking the user to turn notifications on. The positive button runs the stored
     * listener and dismisses the dialog. The cancel button has no listener of its own.
     */
    public static class NotificationPermissionDialog extends ScrollDividerFragment {
        /**
         * Tag under which onNotificationRowClicked shows the dialog in the child fragment manager.
         */
        public static final String TAG = "p0$l";

        /**
         * This is kept only in a field, not in the arguments. A dialog recreated by the system has
         * no listener, and a positive click then only calls dismiss().
         */
        private OnConfirmListener listener;

        /**
         * Package-private entry point used by the fragment, which delegates to createInstance.
         */
        static NotificationPermissionDialog create(OnConfirmListener listener) {
            return NotificationPermissionDialog.createInstance(listener);
        }

        private void onPositiveClicked(DialogInterface dialog, int which) {
            // The listener runs before dismiss(), so openNotificationSettings starts while this
            // fragment is still attached.
            if (listener != null) {
                listener.onConfirm();
            }

            dismiss();
        }

        /**
         * Sets the listener field directly on the new instance rather than through arguments.
         */
        private static NotificationPermissionDialog createInstance(OnConfirmListener listener) {
            final NotificationPermissionDialog dialog = new NotificationPermissionDialog();
            dialog.listener = listener;

            return dialog;
        }

        /**
         * Builds the dialog from the base class builder, with its title, message and two buttons
         * taken from string resources.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createDialogBuilder()
                    .setTitle(R.string.TurnOnNotificationsTitle)
                    .setMessage(R.string.TurnOnNotificationsMessage)
                    .setPositiveButton(R.string.TurnOnNotifications, this::onPositiveClicked)
                    .setNegativeButton(R.string.Cancel, null)
                    .create();
        }
    }
}
