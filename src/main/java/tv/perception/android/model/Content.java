package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import hi.DetailItem;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionConfig;
import app.session.UserSession;

import app.model3.StreamType;
import app.model3.Feature;

import tv.perception.clients.mobile.android.R;

/**
 * Base class for playable content with stream resolutions and an owner profile.
 */
public abstract class Content extends DetailItem implements StreamResolution {
    private static final long serialVersionUID = 2816906063596256302L;
    @JsonProperty("id")
    protected int id;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("duration")
    protected long duration;
    @JsonProperty("ownerProfileGuid")
    private long ownerProfileGuid;
    @JsonProperty("shared")
    private boolean shared;
    @JsonProperty("lastPlayedPosition")
    private long lastPlayedPosition;
    protected ArrayList<ApiImage> images;
    /**
     * List of supported stream resolutions of the content.
     */
    @JsonProperty("streamResolutions")
    private List<String> streamResolutions;

    /**
     * Get the best available stream resolution (in app representation). Possible resolutions are
     * _8K, _4K, HD and SD.
     *
     * @return The best stream resolution
     */
    @Override
    public String getBestStreamResolution() {
        // Same priority as Channel: highest resolution first, and "SD" when the list is empty or
        // holds no known value.
        if (getStreamResolutions().contains("_8K")) {
            return "_8K";
        }
        if (getStreamResolutions().contains("_4K")) {
            return "_4K";
        }
        if (getStreamResolutions().contains("HD")) {
            return "HD";
        }
        return "SD";
    }

    /**
     * Get the best available stream resolution number (as it is displayed to the user). SD has no
     * appendix.
     *
     * @return The best stream resolution number
     */
    @Override
    public String getBestStreamResolutionAppendix() {
        switch (getBestStreamResolution()) {
            case "HD":
                return "HD";
            case "SD":
                return "";
            case "_4K":
                return "4K";
            case "_8K":
                return "8K";
            default:
                return "";
        }
    }

    /**
     * Get the best available stream resolution icon. Only HD and _4K have an icon.
     *
     * @return The best stream resolution icon, or 0 if there is none
     */
    @Override
    public int getBestStreamResolutionIcon() {
        // As in Channel, "_8K" has no icon and returns 0.
        switch (getBestStreamResolution()) {
            case "HD":
                return R.drawable.ic_list_hd_light;
            case "_4K":
                return R.drawable.ic_list_4k_light;
            case "_8K":
            case "SD":
            default:
                return 0;
        }
    }

    /**
     * Returns the type of the content.
     *
     * @return The type of the content
     */
    public abstract StreamType getContentType();

    /**
     * Returns the duration of the content
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * Returns the id of the content.
     *
     * @return The id of the content
     */
    public int getId() {
        return id;
    }

    /**
     * Only the first image is used. An empty or null list yields 0, which callers get instead of a
     * color.
     */
    public int getImageAverageColor() {
        if (images != null && images.size() > 0) {
            return images.get(0).getResolvedAverageColor();
        }
        return 0;
    }

    /**
     * Uses the same first image as getImageAverageColor. Null when there are no images.
     */
    public String getImageUrl() {
        if (images != null && images.size() > 0) {
            return images.get(0).getUrl();
        }
        return null;
    }

    public abstract long getKeepPositionUntil();

    /**
     * Returns the timestamp of the last position (milliseconds) where the content was played.
     *
     * @return The last played position
     */
    public long getLastPlayedPosition() {
        return lastPlayedPosition;
    }

    /**
     * Returns the name of the content.
     *
     * @return The name of the content
     */
    public String getName() {
        return name;
    }

    /**
     * SD never gets a suffix. For example, "Movie" with best resolution "HD" gives "Movie HD".
     */
    public String getName(boolean withResolution) {
        if (withResolution && !getBestStreamResolution().equals("SD")) {
            return String.format("%s %s", getName(), getBestStreamResolutionAppendix());
        } else {
            return getName();
        }
    }

    /**
     * Get the profile GUID of the owner of the content.
     *
     * @return The profile GUID of the owner of the content.
     */
    public long getOwnerProfileGuid() {
        return ownerProfileGuid;
    }

    public List<String> getStreamResolutions() {
        // Lazily creates and stores an empty list, so the result is never null and later additions
        // persist.
        if (streamResolutions == null) {
            streamResolutions = new ArrayList<>();
        }
        return streamResolutions;
    }

    /**
     * Returns if the item is locked
     *
     * @return TRUE if the item is locked
     */
    public abstract boolean isLocked();

    /**
     * Returns if the item is protected.
     *
     * @return TRUE if the item is protected
     */
    @Override
    public abstract boolean isProtected();

    /**
     * Check if the item is restricted (PIN) for the current user.
     *
     * @return TRUE if it is restricted.
     */
    @Override
    public abstract boolean isRestricted();

    /**
     * Check if the item is from the currently-selected profile
     *
     * @return TRUE if the item is from the currently selected profile
     */
    public boolean isFromCurrentProfile() {
        // When the profiles feature is off, every item counts as belonging to the current profile.
        // Otherwise the owner GUID must equal the session profile GUID exactly.
        return UserSession.getProfileGuid() == this.ownerProfileGuid
                || !SessionConfig.hasFeature(Feature.PROFILES);
    }

    public boolean isShared() {
        return shared;
    }

    /**
     * Return if a password is required for this item. It is either the locked or a protected state
     * which makes a PIN check possible.
     *
     * @return TRUE if a password is required for this item
     */
    @Override
    public abstract boolean needsPassword();

    /**
     * Set the duration of the content
     *
     * @param duration - The duration of the content
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Set the id of the content
     *
     * @param id - The id of the content
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Set the last played position of the content (in milliseconds)
     *
     * @param lastPlayedPosition - The last position (milliseconds) where the content was played
     */
    public void setLastPlayedPosition(long lastPlayedPosition) {
        this.lastPlayedPosition = lastPlayedPosition;
    }

    /**
     * Set the name of the content
     *
     * @param name - The name of the content
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the owner profile GUID.
     *
     * @param ownerProfileGuid - The profile GUID of the owner.
     */
    public void setOwnerProfileGuid(long ownerProfileGuid) {
        this.ownerProfileGuid = ownerProfileGuid;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
