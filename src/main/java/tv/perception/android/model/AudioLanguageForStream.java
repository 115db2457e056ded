/*
 * Describes one audio track of a stream as read from JSON: its language code and name, pid,
 * optional audio id, accessibility and surround flags, selection state and codec.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model3.AudioCodec;

public class AudioLanguageForStream {

    @JsonProperty("languageISOCode")
    private String languageISOCode;

    @JsonProperty("name")
    private String name;

    @JsonProperty("pid")
    private int pid;

    /**
     * Kept boxed so that a missing audioId stays null rather than becoming 0. AudioTrack later
     * maps null to 0.
     */
    @JsonProperty("audioId")
    private Integer audioId;

    @JsonProperty("visuallyImpaired")
    private boolean visuallyImpaired;

    @JsonProperty("surroundSound")
    private boolean surroundSound;

    @JsonProperty("secondChannel")
    private boolean secondChannel;

    @JsonProperty("selected")
    private boolean selected;

    @JsonProperty("format")
    private AudioCodec format;

    public AudioLanguageForStream() {
    }

    public Integer getAudioId() {
        return audioId;
    }

    public AudioCodec getFormat() {
        return format;
    }

    public String getLanguageISOCode() {
        return languageISOCode;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    /**
     * True only for the AC3 codec. Any other format, or a null format, gives false.
     */
    public boolean isDolbyDigital() {
        return format == AudioCodec.AC3;
    }

    public boolean isSecondChannel() {
        return secondChannel;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSurroundSound() {
        return surroundSound;
    }

    public boolean isVisuallyImpaired() {
        return visuallyImpaired;
    }
}
