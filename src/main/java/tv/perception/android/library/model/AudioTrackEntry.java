package tv.perception.android.library.model;

public class AudioTrackEntry extends MediaTrack {

	protected boolean visuallyImpaired;

	protected boolean surround;

	protected String debugNotes;


	public AudioTrackEntry() {
	}

	public AudioTrackEntry(AudioTrackEntry track) {
		super(track);
		visuallyImpaired = track.visuallyImpaired;
		surround = track.surround;
		debugNotes = track.debugNotes;
	}


	public boolean isVisuallyImpaired() {
		return visuallyImpaired;
	}

	public boolean isSurround() {
		return surround;
	}


	public void setVisuallyImpaired(boolean visuallyImpaired) {
		this.visuallyImpaired = visuallyImpaired;
	}

	public void setSurround(boolean surround) {
		this.surround = surround;
	}

	public void setDebugNotes(String debugNotes) {
		this.debugNotes = debugNotes;
	}

}
