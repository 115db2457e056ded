/*
 * Deserialized result of a playback URL request. Jackson fills the annotated fields with the
 * stream URL, the audio and subtitle track lists with their handling modes, blackouts, bookmarks,
 * content restrictions, the current EPG, the recording, thumbnails and timing values, and skips
 * the keys listed as ignored. After parsing, afterProcess runs the base class's step and then
 * turns error type 71 into the preview-confirmation flag. Callers read everything through getters,
 * and only the URL can be replaced afterwards.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.ApiProtocolInfo;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrCurrentRecording;
import tv.perception.android.model.SubtitleLanguageForStream;

/**
 * Properties named here are dropped when the JSON is read, so a payload carrying them neither
 * fails nor populates any field.
 */
@JsonIgnoreProperties(value = {
		"validUntil",
		"timeRecorded",
		"pltvEnabled",
		"hasTeletext",
		"scrollingMessages",
		"protocol",
		"protocolType",
		"playbackParameters",
		"pictureType"
})
public class UrlResponse extends ApiResponse {
	// One type serves both audioTracksHandlingType and subtitlesHandlingType, and Jackson matches
	// the JSON string to a constant by its name.
	public enum TracksHandlingType {
		PARSE_FROM_STREAM,
		USE_LISTED_SELECT_WITH_NEW_PLAYBACK,
		USE_LISTED_SELECT_ON_CLIENT
	}

	@JsonProperty("audioTracksHandlingType")
	private TracksHandlingType audioTracksHandlingType;

	@JsonProperty("audioStreams")
	private ArrayList<AudioLanguageForStream> audioStreams;

	@JsonProperty("blackouts")
	private ArrayList<Blackout> blackouts;

	@JsonProperty("bookmarks")
	private ArrayList<Bookmark> bookmarks;

	@JsonProperty("contentRestrictions")
	private ArrayList<ContentRestriction> contentRestrictions;

	@JsonProperty("currentEpg")
	private ArrayList<Epg> currentEpg;

	@JsonProperty("currentRecording")
	private PvrCurrentRecording currentRecording;

	// The JSON key is currentTime, while the field and its getter use a different name.
	@JsonProperty("currentTime")
	private long currentServerTime;

	@JsonProperty("duration")
	private long duration;

	@JsonProperty("lastPlayedPosition")
	private long lastPlayedPosition;

	@JsonProperty("nextShowTimestamp")
	private long nextShowTimestamp;

	// Boxed so that a missing key stays null, unlike the primitive long fields, which read 0 when
	// absent.
	@JsonProperty("previewDuration")
	private Long previewDuration;

	// Set only inside afterProcess, so if error type 71 never occurs it stays null rather than
	// false.
	private Boolean previewConfirmationRequired;

	@JsonProperty("protocolInfo")
	private ApiProtocolInfo protocolInfo;

	@JsonProperty("subtitlesHandlingType")
	private TracksHandlingType subtitlesHandlingType;

	@JsonProperty("startOffset")
	private long startOffset;

	@JsonProperty("subtitles")
	private ArrayList<SubtitleLanguageForStream> subtitles;

	@JsonProperty("thumbnails")
	private ApiThumbnail thumbnails;

	@JsonProperty("url")
	private String url;

	@Override
	public void afterProcess() {
		super.afterProcess();

		// Runs after super.afterProcess has finished. Any other error type leaves the flag as it
		// was.
		if (errorType == 71) {
			previewConfirmationRequired = true;
		}
	}

	public ArrayList<AudioLanguageForStream> getAudioStreams() {
		return audioStreams;
	}

	public TracksHandlingType getAudioTracksHandlingType() {
		return audioTracksHandlingType;
	}

	public ArrayList<Blackout> getBlackouts() {
		return blackouts;
	}

	public ArrayList<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public ArrayList<ContentRestriction> getContentRestrictions() {
		return contentRestrictions;
	}

	public ArrayList<Epg> getCurrentEpg() {
		return currentEpg;
	}

	public PvrCurrentRecording getCurrentRecording() {
		return currentRecording;
	}

	public long getCurrentServerTime() {
		return currentServerTime;
	}

	public long getDuration() {
		return duration;
	}

	public long getLastPlayedPosition() {
		return lastPlayedPosition;
	}

	public long getNextShowTimestamp() {
		return nextShowTimestamp;
	}

	public Long getPreviewDuration() {
		return previewDuration;
	}

	public ApiProtocolInfo getProtocolInfo() {
		return protocolInfo;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public ArrayList<SubtitleLanguageForStream> getSubtitles() {
		return subtitles;
	}

	public TracksHandlingType getSubtitlesTracksHandlingType() {
		return subtitlesHandlingType;
	}

	public ApiThumbnail getThumbnails() {
		return thumbnails;
	}

	public String getUrl() {
		return url;
	}

	// Returns null unless afterProcess saw error type 71, so unboxing the result straight into a
	// boolean throws NullPointerException.
	public Boolean isPreviewConfirmationRequired() {
		return previewConfirmationRequired;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
