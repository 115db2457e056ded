package tv.perception.android.library.model;

public class SubtitleEntry extends MediaTrack {

	/**
	 * The "no subtitles" choice: its id is DISABLED_ID and its language id -1.
	 */
	public static final SubtitleEntry DISABLED_SUBTITLE = new SubtitleEntry();

	static {
		DISABLED_SUBTITLE.setId(DISABLED_ID);
		DISABLED_SUBTITLE.setLanguageId(-1);
	}

	protected boolean hearingImpaired;

	protected String debugNotes;


	public SubtitleEntry() {
	}

	public SubtitleEntry(SubtitleEntry track) {
		super(track);
		hearingImpaired = track.hearingImpaired;
		debugNotes = track.debugNotes;
	}


	public boolean isHearingImpaired() {
		return hearingImpaired;
	}


	public void setHearingImpaired(boolean hearingImpaired) {
		this.hearingImpaired = hearingImpaired;
	}

	public void setDebugNotes(String debugNotes) {
		this.debugNotes = debugNotes;
	}

}
