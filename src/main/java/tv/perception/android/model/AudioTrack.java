/*
 * Adapts a stream's audio description to the player library's AudioTrackEntry by filling the
 * inherited fields, and keeps the source object as a tag. It also works out a display name from
 * the session's content languages.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.session.SessionConfig;

import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.clients.mobile.android.R;

public class AudioTrack extends AudioTrackEntry {

    private Object tag;
    private Integer audioId;

    public AudioTrack() {
    }

    /**
     * Keeps the whole source object as the tag and copies the pid into id. The language id is
     * resolved from the ISO code through SessionConfig, while the raw code is kept as well for
     * name lookup.
     */
    public AudioTrack(AudioLanguageForStream audioLanguageForStream) {
        tag = audioLanguageForStream;
        id = audioLanguageForStream.getPid();
        audioId = audioLanguageForStream.getAudioId();
        visuallyImpaired = audioLanguageForStream.isVisuallyImpaired();
        surround = audioLanguageForStream.isSurroundSound();
        fallbackName = audioLanguageForStream.getName();
        selected = audioLanguageForStream.isSelected();
        languageId = SessionConfig.findLanguageId(audioLanguageForStream.getLanguageISOCode());
        languageIso = audioLanguageForStream.getLanguageISOCode();
    }

    /**
     * Tracks built from a plain entry have no tag and no audioId, so getAudioId returns 0 for
     * them.
     */
    public AudioTrack(AudioTrackEntry entry) {
        super(entry);
    }

    public int getAudioId() {
        return audioId != null ? audioId : 0;
    }

    /**
     * Tries three sources in turn: the configured content language name, then an "unknown" string
     * when no ISO code is set, then the Locale display name in the device's default locale. For
     * example, code "de" with no matching content language gives "German" on an English device.
     */
    public CharSequence getName(Context context) {
        ContentLanguage language = SessionConfig.getContentLanguage(languageId);

        return language != null ? language.getName() :
                TextUtils.isEmpty(languageIso) ? context.getString(R.string.UnknownAudio) :
                        new Locale(languageIso).getDisplayName();
    }

    public Object getTag() {
        return tag;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
