package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model3.StreamProtocol;

/**
 * Stream API data model
 */
@JsonIgnoreProperties({"timeRecorded", "currentRecording", "hasTeletext", "scrollingMessages", "currentEpg", "parseSubtitlesFromStream", "parseAudioTracksFromStream", "url", "validUntil", "playbackParameters", "subtitles", "lastPlayedPosition", "pictureType"})
public class ApiStreamPlay implements Serializable {

	private static final long serialVersionUID = -1336478836870215119L;

	@JsonProperty("errorMessage")
	private String errorMessage;

	@JsonSetter("audioStreams")
	private ArrayList<AudioLanguageForStream> audioStreams;

	@JsonProperty("availableProtocols")
	private List<StreamProtocol> availableProtocols;

	// Not annotated, so JSON reaches it only through setBlackouts and every blackout gets patched.
	private ArrayList<Blackout> blackouts;

	public ArrayList<AudioLanguageForStream> getAudioStreams() {
		return audioStreams;
	}

	public List<StreamProtocol> getAvailableProtocols() {
		return availableProtocols;
	}

	public ArrayList<Blackout> getBlackouts() {
		return blackouts;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@JsonSetter("blackouts")
	public void setBlackouts(ArrayList<Blackout> blackouts) {
		this.blackouts = blackouts;
		// A null blackouts array makes this loop throw NullPointerException during
		// deserialization.
		for (Blackout blackout : blackouts) {
			// Each blackout is patched with 0 as soon as it is deserialized, before any caller
			// sees the list.
			blackout.patchDelaysWithCurrentTime(0L);
		}
	}

}
