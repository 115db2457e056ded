/*
 * Holds a viewer profile's settings, which are read from and written to JSON with Jackson, and
 * answers age-restriction checks. fromJson and getJson each build their own ObjectMapper and
 * return null instead of throwing when input is missing or conversion fails. Restriction is a
 * single age threshold: content is blocked when both the threshold and the rating are positive and
 * the rating reaches the threshold. Most setters only store a value, but setDefaultReminderTime
 * also passes it to PlayerSettings.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

import app.session.PlayerSettings;

import app.util2.FileLogger;

/**
 * Unknown JSON keys are skipped instead of making the read in fromJson fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile implements Serializable {

    private static final long serialVersionUID = 1424758865923464504L;

    @JsonProperty("bookmarksHidden")
    private boolean bookmarksHidden;

    @JsonProperty("defaultReminderTime")
    private long defaultReminderTime;

    @JsonProperty("guid")
    private long guid;

    @JsonProperty("locked")
    private boolean locked;

    @JsonProperty("name")
    private String name;

    @JsonProperty("password")
    private String password;

    @JsonProperty("preferHearingImpaired")
    private boolean preferHearingImpaired;

    @JsonProperty("preferOriginalTitlesOnForeignChannels")
    private boolean preferOriginalTitlesOnForeignChannels;

    @JsonProperty("preferOriginalTitlesOnLocalChannels")
    private boolean preferOriginalTitlesOnLocalChannels;

    @JsonProperty("preferOriginalTitlesOnVod")
    private boolean preferOriginalTitlesOnVod;

    @JsonProperty("preferVisuallyImpaired")
    private boolean preferVisuallyImpaired;

    /**
     * The value -1 stays when the JSON omits the key, since Jackson only sets fields whose keys
     * are present. The same holds for the other three language ids.
     */
    @JsonProperty("primaryAudioLanguageId")
    private int primaryAudioLanguageId = -1;

    @JsonProperty("primarySubtitleLanguageId")
    private int primarySubtitleLanguageId = -1;

    /**
     * A value of 0 or less means no restriction in isContentRestricted.
     */
    @JsonProperty("contentRestrictionAge")
    private int profileContentRestrictionAge;

    @JsonProperty("secondaryAudioLanguageId")
    private int secondaryAudioLanguageId = -1;

    @JsonProperty("secondarySubtitleLanguageId")
    private int secondarySubtitleLanguageId = -1;

    @JsonProperty("subtitlesDisabled")
    private boolean subtitlesDisabled;

    public Profile() {
        super();
    }

    @JsonIgnore
    public static Profile fromJson(String jsonData) {
        // Returns null for null or empty input without calling Jackson.
        FileLogger.logInfo("[PROFILE] getSelectedProfile fromJson");
        if (jsonData == null || jsonData.isEmpty()) {
            return null;
        }
        FileLogger.log("[PROFILE] getSelectedProfile readValue");

        ObjectMapper objectMapper = new ObjectMapper();
        Profile profile = null;
        try {
            // A parse or mapping failure is caught and its stack trace printed, which leaves
            // profile null.
            profile = objectMapper.readValue(jsonData, Profile.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return profile;
    }

    // static profile content restricted
    public static boolean isContentRestricted(int profileRestriction, int contentRating) {
        // With a threshold of 18, ratings 18 and 21 are restricted and 16 is not. A threshold or
        // rating of 0 never restricts.
        return (profileRestriction > 0) && (contentRating > 0) && (contentRating >= profileRestriction);
    }

    public long getDefaultReminderTime() {
        return defaultReminderTime;
    }

    public long getGuid() {
        return guid;
    }

    /**
     * Stops Jackson from treating this getter as a json property that writeValueAsString would
     * call while serializing this object.
     */
    @JsonIgnore
    public String getJson() {
        ObjectMapper objectMapper = new ObjectMapper();
        String response = null;
        try {
            // On a JsonProcessingException the stack trace is printed and null is returned.
            response = objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        return response;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getPrimaryAudioLanguageId() {
        return primaryAudioLanguageId;
    }

    public int getPrimarySubtitleLanguageId() {
        return primarySubtitleLanguageId;
    }

    public int getProfileContentRestrictionAge() {
        return profileContentRestrictionAge;
    }

    public int getSecondaryAudioLanguageId() {
        return secondaryAudioLanguageId;
    }

    public int getSecondarySubtitleLanguageId() {
        return secondarySubtitleLanguageId;
    }

    public boolean isBookmarksHidden() {
        return bookmarksHidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPreferHearingImpaired() {
        return preferHearingImpaired;
    }

    public boolean isPreferOriginalTitlesOnForeignChannels() {
        return preferOriginalTitlesOnForeignChannels;
    }

    public boolean isPreferOriginalTitlesOnLocalChannels() {
        return preferOriginalTitlesOnLocalChannels;
    }

    public boolean isPreferOriginalTitlesOnVod() {
        return preferOriginalTitlesOnVod;
    }

    public boolean isPreferVisuallyImpaired() {
        return preferVisuallyImpaired;
    }

    public boolean isSubtitlesDisabled() {
        return subtitlesDisabled;
    }

    public void setBookmarksHidden(boolean bookmarksHidden) {
        this.bookmarksHidden = bookmarksHidden;
    }

    public void setContentRestricted(boolean isContentRestricted) {
        // Maps the flag onto the age threshold: true sets 18 and false sets 0, which turns
        // restriction off. Any other threshold read from JSON is replaced.
        profileContentRestrictionAge = isContentRestricted ? 18 : 0;
    }

    public void setDefaultReminderTime(long defaultReminderTime) {
        this.defaultReminderTime = defaultReminderTime;
        // Besides storing the field, the value is also passed to PlayerSettings.saveTime.
        PlayerSettings.saveTime(defaultReminderTime);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPreferHearingImpaired(boolean preferHearingImpaired) {
        this.preferHearingImpaired = preferHearingImpaired;
    }

    public void setPreferOriginalTitles(boolean localChannels, boolean foreignChannels, boolean vod) {
        // Sets all three original-title preferences in one call, in the order local, foreign, VOD.
        setPreferOriginalTitlesOnLocalChannels(localChannels);
        setPreferOriginalTitlesOnForeignChannels(foreignChannels);
        setPreferOriginalTitlesOnVod(vod);
    }

    public void setPreferOriginalTitlesOnForeignChannels(boolean preferOriginalTitlesOnForeignChannels) {
        this.preferOriginalTitlesOnForeignChannels = preferOriginalTitlesOnForeignChannels;
    }

    public void setPreferOriginalTitlesOnLocalChannels(boolean preferOriginalTitlesOnLocalChannels) {
        this.preferOriginalTitlesOnLocalChannels = preferOriginalTitlesOnLocalChannels;
    }

    public void setPreferOriginalTitlesOnVod(boolean preferOriginalTitlesOnVod) {
        this.preferOriginalTitlesOnVod = preferOriginalTitlesOnVod;
    }

    public void setPreferVisuallyImpaired(boolean preferVisuallyImpaired) {
        this.preferVisuallyImpaired = preferVisuallyImpaired;
    }

    public void setPrimaryAudioLanguageId(int primaryAudioLanguageId) {
        this.primaryAudioLanguageId = primaryAudioLanguageId;
    }

    public void setPrimarySubtitleLanguageId(int primarySubtitleLanguageId) {
        this.primarySubtitleLanguageId = primarySubtitleLanguageId;
    }

    public void setSecondaryAudioLanguageId(int secondaryAudioLanguageId) {
        this.secondaryAudioLanguageId = secondaryAudioLanguageId;
    }

    public void setSecondarySubtitleLanguageId(int secondarySubtitleLanguageId) {
        this.secondarySubtitleLanguageId = secondarySubtitleLanguageId;
    }

    public void setSubtitlesDisabled(boolean subtitlesDisabled) {
        this.subtitlesDisabled = subtitlesDisabled;
    }

    /**
     * Checks if content with the given rating is restricted for this profile.
     *
     * @param contentRating age rating of the content
     * @return true if the content is restricted
     */
    public boolean isContentRestricted(int contentRating) {
        // Applies this profile's stored threshold through the static rule.
        return isContentRestricted(profileContentRestrictionAge, contentRating);
    }
}
