package tv.perception.android.model;

/**
 * The platform's default audio and subtitle language ids; 0 means none.
 */
public class DefaultContentLanguage {
    private int defaultPrimarySubtitleLanguageId;
    private int defaultSecondarySubtitleLanguageId;
    private int defaultPrimaryAudioLanguageId;
    private int defaultSecondaryAudioLanguageId;

    public int getDefaultPrimarySubtitleLanguageId() {
        return defaultPrimarySubtitleLanguageId;
    }

    public void setDefaultPrimarySubtitleLanguageId(int defaultPrimarySubtitleLanguageId) {
        this.defaultPrimarySubtitleLanguageId = defaultPrimarySubtitleLanguageId;
    }

    public int getDefaultSecondarySubtitleLanguageId() {
        return defaultSecondarySubtitleLanguageId;
    }

    public void setDefaultSecondarySubtitleLanguageId(int defaultSecondarySubtitleLanguageId) {
        this.defaultSecondarySubtitleLanguageId = defaultSecondarySubtitleLanguageId;
    }

    public int getDefaultPrimaryAudioLanguageId() {
        return defaultPrimaryAudioLanguageId;
    }

    public void setDefaultPrimaryAudioLanguageId(int defaultPrimaryAudioLanguageId) {
        this.defaultPrimaryAudioLanguageId = defaultPrimaryAudioLanguageId;
    }

    public int getDefaultSecondaryAudioLanguageId() {
        return defaultSecondaryAudioLanguageId;
    }

    public void setDefaultSecondaryAudioLanguageId(int defaultSecondaryAudioLanguageId) {
        this.defaultSecondaryAudioLanguageId = defaultSecondaryAudioLanguageId;
    }
}
