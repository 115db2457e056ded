/*
 * Records the user's audio choice as a language id, visually-impaired and surround flags, and a
 * pid. It is filled from a track and resolved back to a readable name through the session's
 * content languages.
 */
package tv.perception.android.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import app.session.SessionConfig;

import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.clients.mobile.android.R;

public class AudioTrackSetting implements Serializable {

    private static final long serialVersionUID = -1399847477159643193L;

    @JsonProperty("languageId")
    private int languageId;

    @JsonProperty("visuallyImpaired")
    private boolean visuallyImpaired;

    @JsonProperty("surround")
    private boolean surround;

    /**
     * Stays -1 until a constructor or setPid copies in a track id.
     */
    private int pid = -1;

    public AudioTrackSetting() {
    }

    /**
     * Copies the same fields as the AudioTrackEntry constructor. Java picks this overload whenever
     * the static type of the argument is AudioTrack.
     */
    public AudioTrackSetting(AudioTrack audioTrack) {
        languageId = audioTrack.getLanguageId();
        visuallyImpaired = audioTrack.isVisuallyImpaired();
        surround = audioTrack.isSurround();
        setPid(audioTrack.getId());
    }

    public AudioTrackSetting(AudioTrackEntry audioTrackEntry) {
        languageId = audioTrackEntry.getLanguageId();
        visuallyImpaired = audioTrackEntry.isVisuallyImpaired();
        surround = audioTrackEntry.isSurround();
        setPid(audioTrackEntry.getId());
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Unlike AudioTrack.getName, this method never falls back to an ISO code: an unknown language
     * id always gives the "unknown audio" string.
     */
    public CharSequence getName(Context context) {
        ContentLanguage contentLanguage = SessionConfig.getContentLanguage(languageId);

        if (contentLanguage != null) {
            return contentLanguage.getName();
        }

        return context.getString(R.string.UnknownAudio);
    }

    public int getPid() {
        return pid;
    }

    public boolean isSurround() {
        return surround;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Adds the language name only when the id resolves to a content language; otherwise the output
     * lists the id and flags alone.
     */
    @Override
    public String toString() {
        ContentLanguage contentLanguage = SessionConfig.getContentLanguage(languageId);

        return contentLanguage != null ?
                new StringBuilder()
                        .append("language ID:").append(languageId)
                        .append(" language:").append(contentLanguage.getName())
                        .append(" visuallyImpaired:").append(visuallyImpaired)
                        .append(" surround:").append(surround)
                        .append(" pid:").append(pid).toString() :

                new StringBuilder()
                        .append("language ID:").append(languageId)
                        .append(" visuallyImpaired:").append(visuallyImpaired)
                        .append(" surround:").append(surround)
                        .append(" pid:").append(pid).toString();
    }
}
