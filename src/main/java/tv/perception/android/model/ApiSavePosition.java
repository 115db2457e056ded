package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.model3.StreamType;

public class ApiSavePosition implements Serializable {

	@JsonProperty("position")
	private long position;

	/**
	 * Not annotated; it reaches the JSON only through getType() under the name "type".
	 */
	private StreamType type;

	@JsonProperty("contentId")
	private int contentId;

	@JsonProperty("activelyWatched")
	private boolean activelyWatched;


	public ApiSavePosition(long position, StreamType streamType, int contentId) {
		this.position = position;
		this.type = streamType;
		this.contentId = contentId;
	}


	public long getPosition() {
		return position;
	}

	@JsonProperty("type")
	public String getType() {
		// LIVE and PLTV are both sent as "TV". Other types are sent by their toString, and a null
		// type as null.
		return (type == StreamType.LIVE || type == StreamType.PLTV) ? "TV" : (type != null ? type.toString() : null);
	}

	public void setActivelyWatched(boolean activelyWatched) {
		this.activelyWatched = activelyWatched;
	}

}
