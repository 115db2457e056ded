package tv.perception.android.library.model;

import java.util.Locale;
import java.util.MissingResourceException;

public abstract class MediaTrack {

	public static final int DISABLED_ID = -1;

	protected int id;

	protected String trackIdInPlayer;

	protected int languageId;

	protected String languageIso;

	protected boolean selected;

	protected String fallbackName;

	protected String format;


	public MediaTrack() {
	}

	/**
	 * Copies every field by assignment; the strings are shared with the source track, and the copy
	 * diverges only once a setter replaces a field.
	 */
	public MediaTrack(MediaTrack track) {
		id = track.id;
		trackIdInPlayer = track.trackIdInPlayer;
		languageId = track.languageId;
		languageIso = track.languageIso;
		selected = track.selected;
		fallbackName = track.fallbackName;
		format = track.format;
	}


	public String getFallbackName() {
		return fallbackName;
	}

	public String getFormat() {
		return format;
	}

	public int getId() {
		return id;
	}

	public int getLanguageId() {
		return languageId;
	}

	public String getLanguageIso() {
		return languageIso;
	}

	public String getTrackIdInPlayer() {
		return trackIdInPlayer;
	}

	public boolean isSelected() {
		return selected;
	}


	public void setFallbackName(String fallbackName) {
		this.fallbackName = fallbackName;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	/**
	 * A null argument leaves the current value unchanged, so this setter cannot clear the
	 * language.
	 */
	public void setLanguageIso(String languageIso) {
		// stores the three-letter ISO language code where the tag can be converted
		if (languageIso != null) {
			try {
				// For example "en" is stored as "eng", and "de-AT" as "deu".
				this.languageIso = Locale.forLanguageTag(languageIso).getISO3Language();
			} catch (MissingResourceException mre) {
				// no three-letter code available, keep the value as given
				this.languageIso = languageIso;
			}
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTrackIdInPlayer(String trackIdInPlayer) {
		this.trackIdInPlayer = trackIdInPlayer;
	}

}
