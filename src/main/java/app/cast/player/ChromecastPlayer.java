/*
 * Stands in for a local player while media plays on a cast receiver: playback commands become
 * CastController calls, and receiver status reports become PlayerListener callbacks.
 * PlayerController supplies the content, stream type and position whenever casting starts, either
 * from playOnCast or from seekTo before anything plays. onReceiverStatusChanged stores the latest
 * status and content type, which isPlaying and the listener updates read, while setAudioTracks and
 * setSubtitleTracks feed the track getters. The casting flag is set by PLAYING and PAUSED reports
 * and cleared by seeks and new cast requests, and it gates whether updateCastPosition forwards
 * positions. getView builds the overlay whose visibility each status report toggles.
 */
package app.cast.player;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.autofit.AutofitTextHelper;
import app.cast.events.CastController;
import app.cast.events.CastManager;
import app.model2.TypedId;
import app.model3.StreamType;
import player.BasePlayer;
import player.PlaybackType;
import player.PlayerListener;
import tv.perception.android.App;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.enums.ChromecastStatus;
import tv.perception.android.chromecast.models.AudioModel;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.chromecast.models.SubtitlesModel;
import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.android.model.PlaybackReport;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;
import app.util2.FileLogger;

public class ChromecastPlayer extends BasePlayer {

  /**
   * Last status from the receiver; null until the first report, so isPlaying stays false until
   * then.
   */
  private ChromecastStatus castStatus;
  private ChromecastContentType contentType;
  /**
   * Track lists come from the setters and may be null, which the getters and counts treat as no
   * tracks.
   */
  private List<AudioModel> audioTracks;
  private List<SubtitlesModel> subtitleTracks;

  /**
   * The no-argument Handler binds to the looper of the thread that constructs the player.
   */
  private Handler handler;

  /**
   * True only between a PLAYING or PAUSED report and the next seek, cast request or non-playing
   * report; while false, position updates are dropped.
   */
  private boolean casting;

  /**
   * Stays null until getView inflates it, so status changes before then toggle nothing.
   */
  private LinearLayout castingLayout;

  public ChromecastPlayer(PlayerListener listener) {
    super();

    handler = new Handler();
    // Posted once, not repeated: one status request about a second after creation, cancelled if
    // release runs first.
    handler.postDelayed(new CastStatusRunnable(), 1000);

    this.listener = listener;
  }

  private void updateCastLayoutVisibility(boolean showCastScreen) {
    FileLogger.log("[CAST] [ChromecastPlayer] castStatusChanged showCastScreen:" + showCastScreen + " rootLayout:" + castingLayout);
    View rootLayout = castingLayout;
    if (rootLayout != null) {
      // INVISIBLE rather than GONE, so the overlay keeps its place in the layout while hidden.
      rootLayout.setVisibility(showCastScreen ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Only PLAYING counts as playing, so while the receiver is PAUSED, stop and releasePlayer
   * send nothing.
   */
  @Override
  public boolean isPlaying() {
    return getCastStatus() == ChromecastStatus.PLAYING;
  }

  @Override
  public void clearMaxVideoHeight() {
    // Intentionally blank.
  }

  @Override
  public void detachFromView() {
    // Intentionally blank.
  }

  @Override
  public void stop() {
    // Only a PLAYING receiver is told to stop; the listener hears a pause with no pause info
    // before the cast command goes out.
    if (isPlaying()) {
      listener.onPaused(null);
      CastController.stopPlayback();
    }
  }

  @Override
  public void clearMaxBitrate() {
    // Intentionally blank.
  }

  @Override
  public void releasePlayer() {
    if (isPlaying()) {
      listener.onPaused(null);
      CastController.releasePlayback();
    }
  }

  @Override
  public void onSeekStart() {
    super.onSeekStart();

    // Position reports stop until the receiver confirms PLAYING or PAUSED again, so a stale
    // position cannot overwrite the seek target.
    casting = false;
  }

  @Override
  public boolean isPlaying2() {
    return false;
  }

  @Override
  public long getPosition() {
    // The cast position reaches the listener through updateCastPosition; this always reports 0.
    return 0;
  }

  @Override
  public void setMaxBitrate(long bitrate) {
    // Intentionally blank.
  }

  @Override
  public boolean seekTo(long newPosition) {
    FileLogger.log("[CAST] [ChromecastPlayer] seek");

    casting = false;

    // Before the receiver plays, a seek starts casting at the requested position instead; each
    // branch returns false, as does the seek path.
    if (!isPlaying()) {
      // we are still not playing on cast device - initialise
      PlayerController playerController = PlayerController.getInstance();
      // A stream type with no case here sends nothing and falls through to return false.
      switch (playerController.getContentType2()) {
        case LIVE:
          CastController.castLive(playerController.getCurrentContentId(), newPosition, playerController.getAutoStart());
          return false;

        case PVR:
          CastController.castPvr(
              playerController.getContentOrNull(),
              newPosition,
              playerController.getAutoStart());
          return false;

        case VOD:
          CastController.castVod(playerController.getContentOrNull(), newPosition, playerController.getAutoStart());
          return false;

        case RADIO:
          CastController.castRadio(playerController.getCurrentContentId(), newPosition, playerController.getAutoStart());
          return false;
      }
    } else {
      CastController.seek(newPosition);
    }

    return false;
  }

  @Override
  public void setQuality(int index) {
    // Intentionally blank.
  }

  @Override
  public void setAudioTrack(int trackId) {
    // If no model has the id, a null language goes out with the track id.
    String lang = null;
    for (AudioModel model : audioTracks) {
      if (model.getId() == trackId) {
        lang = model.getLanguageIso();
        break;
      }
    }

    CastController.selectAudioTrack(trackId, lang);
  }

  @Override
  public void setSubtitleTrack(int trackId) {
    // Same lookup as for audio: a null language is passed when the id is not in the list.
    String lang = null;
    for (SubtitlesModel model : subtitleTracks) {
      if (model.getId() == trackId) {
        lang = model.getLanguageIso();
        break;
      }
    }
    
    CastController.selectSubtitleTrack(trackId, lang);
  }

  @Override
  public int openStream(String url, long startTime) {
    return 0;
  }

  @Override
  public PlaybackReport getPlaybackReport() {
    PlaybackReport report = new PlaybackReport();
    String device = CastManager.getDeviceName();
    // The device name replaces the ${device} placeholder in the localized text.
    report.setAdditionalInfo(
        App.getAppContext()
            .getString(R.string.ExternalPlaybackActiveOnDevice)
            .replace("${device}", device));
    return report;
  }

  @Override
  public List<AudioTrackEntry> getAudioTracks() {
    // Each model is copied into a fresh entry; a null track list gives an empty list, not null.
    List<AudioTrackEntry> tracks = new ArrayList<>();
    if (audioTracks != null) {
      AudioTrackEntry track;
      for (AudioModel model : audioTracks) {
        track = new AudioTrackEntry();
        track.setLanguageIso(model.getLanguageIso());
        track.setVisuallyImpaired(model.isVisuallyImpaired());
        track.setId(model.getId());
        track.setSelected(model.isSelected());
        track.setSurround(model.isSurround());
        tracks.add(track);
      }
    }
    return tracks;
  }

  @Override
  public List<SubtitleEntry> getSubtitleTracks() {
    List<SubtitleEntry> tracks = new ArrayList<>();
    if (subtitleTracks != null) {
      SubtitleEntry entry;
      for (SubtitlesModel model : subtitleTracks) {
        entry = new SubtitleEntry();
        entry.setLanguageIso(model.getLanguageIso());
        entry.setHearingImpaired(model.isHearingImpaired());
        entry.setId(model.getId());
        entry.setSelected(model.isSelected());
        tracks.add(entry);
      }
    }
    return tracks;
  }

  @Override
  public int getSubtitleTrackCount() {
    return subtitleTracks != null ? subtitleTracks.size() : 0;
  }

  @Override
  public int getAudioTrackCount() {
    return audioTracks != null ? audioTracks.size() : 0;
  }

  /**
   * Called with receiver positions; while casting is false, for example right after a seek, the
   * value is dropped.
   */
  public void updateCastPosition(long position) {
    if (casting) {
      listener.onPositionChanged(position);
    }
  }

  /**
   * The status and content type are stored before anything else reads them, so isPlaying and the
   * listener callbacks see the new state.
   */
  public void onReceiverStatusChanged(ReceiverModel receiverStatus) {

    setCastStatus(receiverStatus.getChromecastStatus());
    int volume = receiverStatus.getVolume();
    setContentType(receiverStatus.getContentType());

    FileLogger.log("[CAST] [ChromecastPlayer] castStatusChanged status:" + castStatus);

    // The overlay shows only for PLAYING, so PAUSED, BUFFERING, IDLE and ERROR all hide it.
    updateCastLayoutVisibility(getCastStatus() == ChromecastStatus.PLAYING);

    switch (getCastStatus()) {
      case PLAYING:
        listener.setPlaying(true);
        listener.onCastInfoChanged(volume, getContentType());
        listener.setPlaybackType(PlaybackType.CASTING);
        casting = true;
        break;

      // PAUSED still counts as casting, so positions keep flowing to the listener while paused.
      case PAUSED:
        listener.onPaused(receiverStatus.getPauseInfo());
        listener.onCastInfoChanged(volume, getContentType());
        casting = true;
        break;

      case BUFFERING:
        casting = false;
        listener.setReady(false);
        listener.onCastInfoChanged(volume, getContentType());
        break;

      // IDLE only clears the flag and sends no listener callback.
      case IDLE:
        casting = false;
        break;

      case ERROR:
        FileLogger.log("[CAST] [ChromecastPlayer] castStatusChanged ERROR code:" + receiverStatus.getErrorCode() + " msg:" + receiverStatus.getErrorMessage());
        casting = false;
        // Receiver code -100 reaches the listener as -300 with the receiver message, and -404 is
        // passed on with no message; both also refresh the cast info.
        if (receiverStatus.getErrorCode() == -100) {
          listener.onError(-300, receiverStatus.getErrorMessage(), null);
          listener.onCastInfoChanged(volume, getContentType());
        }
        else if (receiverStatus.getErrorCode() == -404) {
          listener.onError(-404, null, null);
          listener.onCastInfoChanged(volume, getContentType());
        }
        else {
          // Any other code is passed through with its message plus a Bundle holding the current
          // content id and stream type under extra_error_data; cast info is not refreshed here.
          PlayerController playerController = PlayerController.getInstance();
          Bundle args = new Bundle();
          args.putSerializable("extra_error_data", new TypedId(playerController.getCurrentContentId(), playerController.getContentType2()));
          listener.onError(receiverStatus.getErrorCode(), receiverStatus.getErrorMessage(), args);
        }
        break;
    }

    onDestroy();
  }

  public void playOnCast(boolean stop) {

    // Position reports are suppressed until the receiver confirms the new session.
    casting = false;

    PlayerController playerController = PlayerController.getInstance();

    // With stop true, casting ends and no content is sent, yet the listener is still marked
    // playing with CASTING type below.
    if (stop) {
      CastController.stopCasting();
    }
    else if (playerController.getContentType2() == StreamType.VOD) {
      long startPosition = playerController.getCurrentPosition();
      // During an ad, VOD casting restarts at 0 instead of the ad's position.
      if (playerController.isAdPlaying()) {
        startPosition = 0;
      }
      // Clamps to the duration: position 7,200,000 with duration 7,000,000 starts at 7,000,000.
      startPosition = Math.min(startPosition, playerController.getDuration());
      CastController.castVod(playerController.getContentOrNull(), startPosition, playerController.getAutoStart());
    }
    else if (playerController.getContentType2() == StreamType.PVR) {
      CastController.castPvr(playerController.getContentOrNull(), playerController.getCurrentPosition(), playerController.getAutoStart());
    }
    else if (playerController.getContentType2() == StreamType.RADIO) {
      // Radio and live use the playable position, while VOD and PVR use the current position.
      CastController.castRadio(playerController.getCurrentContentId(), playerController.getPlayablePosition(), playerController.getAutoStart());
    }
    else {
      CastController.castLive(playerController.getCurrentContentId(), playerController.getPlayablePosition(), playerController.getAutoStart());
    }

    // release nulls the listener, so this call can run after release without failing here.
    if (listener != null) {
      listener.setPlaying(true);
      listener.setPlaybackType(PlaybackType.CASTING);
    }

    onDestroy();
  }

  public ChromecastContentType getContentType() {
    return contentType;
  }

  @Override
  public void release() {
    // Drops the pending status request so it cannot run after release.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    listener = null;
  }

  public void setAudioTracks(List<AudioModel> audio) {
    this.audioTracks = audio;
  }

  public ChromecastStatus getCastStatus() {
    return castStatus;
  }

  public void setContentType(ChromecastContentType type) {
    this.contentType = type;
  }

  public void setCastStatus(ChromecastStatus status) {
    this.castStatus = status;
  }

  public void setSubtitleTracks(List<SubtitlesModel> subtitles) {
    this.subtitleTracks = subtitles;
  }

  /**
   * Static, so the posted task holds no reference to the player; it asks for status only when a
   * cast session is connected.
   */
  private static class CastStatusRunnable implements Runnable {

    @Override
    public void run() {
      if (CastManager.isConnected()) {
        CastController.requestStatus();
      }
    }
  }

  @Override
  public View getView() {
    // Inflated under the player theme because the application context carries no activity theme.
    LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(App.getAppContext(), R.style.ThemeFora_Player));
    // The stored layout is what updateCastLayoutVisibility later shows or hides.
    castingLayout = (LinearLayout) inflater.inflate(R.layout.player_casting, null, false);
    TextView title = castingLayout.findViewById(R.id.castingTitle);
    TextView description = castingLayout.findViewById(R.id.castingDescription);
    // Audio content gets its own title and audio-specific text; other content keeps the layout's
    // title and uses the generic device text.
    if (CastManager.getContentKind() == CastManager.ContentKind.AUDIO) {
      title.setText(R.string.CastingAudio);
      description.setText(
              App.getAppContext()
                      .getString(R.string.ExternalAudioPlaybackActiveOnDevice)
                      .replace("${device}", CastManager.getDeviceName()));
    } else {
      description.setText(
              App.getAppContext()
                      .getString(R.string.ExternalPlaybackActiveOnDevice)
                      .replace("${device}", CastManager.getDeviceName()));
    }


    // The title shrinks to fit one line and the description two lines, neither below the minimum
    // font dimension.
    AutofitTextHelper titleFitter = AutofitTextHelper.create(title);
    titleFitter.setMaxLines(1);
    titleFitter.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources().getDimension(R.dimen.font_minimum));
    titleFitter.setPrecision(2.0f);
    titleFitter.setEnabled(true);
    AutofitTextHelper descriptionFitter = AutofitTextHelper.create(description);
    descriptionFitter.setMaxLines(2);
    descriptionFitter.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources().getDimension(R.dimen.font_minimum));
    descriptionFitter.setPrecision(2.0f);
    descriptionFitter.setEnabled(true);

    return castingLayout;
  }
}
