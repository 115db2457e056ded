package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.model.items.ContentItem;

import hi.DetailItem;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchHelper;

import app.session.SessionConfig;
import app.session.UserSession;

import app.model3.ChannelKind;
import app.model3.ProductType;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

/**
 * The channel contains information about a broadcast channel. The channel could be for linear-,
 * video on demand- (VOD) or radio broadcast, as specified in ChannelKind.
 */
@JsonIgnoreProperties({"pltvProtocol", "pltvProtocols"})
public class Channel extends DetailItem implements StreamResolution, ContentItem {
    // Keep this constant unchanged while the serialized field layout stays compatible; changing it
    // makes instances serialized earlier fail to read back.
    private static final long serialVersionUID = -8498545484474740099L;

    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("shortName")
    private String shortName;
    @JsonProperty("mediumName")
    private String mediumName;
    @JsonProperty("genreId")
    private int genreId;
    @JsonProperty("languageId")
    private int languageId;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;
    @JsonProperty("number")
    private int number;
    @JsonProperty("type")
    private ChannelKind type;
    @JsonProperty("skipped")
    private boolean skipped;
    @JsonProperty("locked")
    private boolean locked;
    @JsonProperty("pvrEnabled")
    private boolean pvrEnabled;
    @JsonProperty("pvrPlayable")
    private boolean pvrPlayable;
    @JsonProperty("favorite")
    private boolean favorite;
    @JsonProperty("visibleByDefault")
    private boolean visibleByDefault;
    @JsonProperty("pltvDisabledMessage")
    private String pltvDisabledMessage;
    @JsonProperty("pltvTimespan")
    private long pltvTimespan;
    @JsonProperty("images")
    private ArrayList<ChannelImage> images;
    @JsonProperty("streamPlay")
    private ApiStreamPlay streamPlay;
    @JsonProperty("defaultSubtitleLanguageId")
    private int defaultSubtitleLanguageId;
    @JsonProperty("defaultAudioTrackLanguageId")
    private int defaultAudioTrackLanguageId;
    @JsonProperty("errorMessage")
    private String errorMessage;
    @JsonProperty("userSelectedSubtitle")
    private SubtitleSetting userSelectedSubtitle;
    @JsonProperty("userSelectedAudioTrack")
    private AudioTrackSetting userSelectedAudioTrack;
    @JsonProperty("streamResolutions")
    private List<String> streamResolutions;
    @JsonProperty("contentCategories")
    private List<ApiContentCategory> contentCategories;
    @JsonProperty("packages")
    private List<String> packages;

    /**
     * Get the best available stream resolution (in app representation). Possible resolutions are
     * _8K, _4K, HD and SD.
     *
     * @return The best stream resolution
     */
    @Override
    public String getBestStreamResolution() {
        // Checks run from highest to lowest, so a list holding both "HD" and "_4K" yields "_4K".
        // Entries other than these three are ignored, and an empty list yields "SD".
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
        // The default branch cannot be reached while getBestStreamResolution only returns these
        // four values. The leading underscore is dropped for display, so "_4K" shows as "4K".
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
        // "_8K" deliberately falls through to 0, so an 8K channel shows no icon and
        // isHasStreamResolutionIcon reports false for it.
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

    // Shallow copy: the lists, images, stream play data and track settings are shared with the
    // original. Changing one of those objects through the clone also changes it for the original.
    public Channel getClone() {
        Channel clone = new Channel();
        clone.type = this.type;
        clone.id = this.id;
        clone.number = this.number;
        clone.name = this.name;
        clone.mediumName = this.mediumName;
        clone.shortName = this.shortName;
        clone.visibleByDefault = this.visibleByDefault;
        clone.genreId = this.genreId;
        clone.languageId = this.languageId;
        clone.contentRestrictionAge = this.contentRestrictionAge;
        clone.pvrEnabled = this.pvrEnabled;
        clone.pvrPlayable = this.pvrPlayable;
        clone.skipped = this.skipped;
        clone.locked = this.locked;
        clone.favorite = this.favorite;
        clone.pltvTimespan = this.pltvTimespan;
        clone.pltvDisabledMessage = this.pltvDisabledMessage;
        clone.streamPlay = this.streamPlay;
        clone.images = this.images;
        clone.errorMessage = this.errorMessage;
        clone.defaultSubtitleLanguageId = this.defaultSubtitleLanguageId;
        clone.defaultAudioTrackLanguageId = this.defaultAudioTrackLanguageId;
        clone.userSelectedSubtitle = this.userSelectedSubtitle;
        clone.userSelectedAudioTrack = this.userSelectedAudioTrack;
        clone.streamResolutions = this.streamResolutions;
        clone.packages = this.packages;
        clone.contentCategories = this.contentCategories;
        return clone;
    }

    public List<ApiContentCategory> getContentCategories() {
        return contentCategories;
    }

    /**
     * Get the default audio track language id.
     *
     * @return the default audio track language id
     */
    public int getDefaultAudioTrackLanguageId() {
        return this.defaultAudioTrackLanguageId;
    }

    /**
     * Get the default subtitle language id.
     *
     * @return the default subtitle language id.
     */
    public int getDefaultSubtitleLanguageId() {
        return this.defaultSubtitleLanguageId;
    }

    /**
     * Get the error message.
     *
     * @return the error message.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Get the genre id.
     *
     * @return the genre id.
     */
    public int getGenreId() {
        return genreId;
    }

    /**
     * Get the channel id.
     *
     * @return the id of the channel.
     */
    public int getId() {
        return id;
    }

    /**
     * Get the image of the channel with specific attributes. If no image of the requested theme has
     * the requested size, the last image of the requested theme is returned, or null if there is
     * none.
     *
     * @param dark  Either dark or light theme
     * @param large Either  image in large dimension
     * @return The image of the channel that was requested.
     */
    public ChannelImage getImage(boolean dark, boolean large) {
        // Holds the last image of the requested theme seen so far. It is returned when no image of
        // that theme fits the size rule.
        ChannelImage fallback = null;
        // The logo width resource is the boundary between large and small. An image exactly at
        // this width counts as large.
        int thumbWidth = App.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.epg_expanded_channel_logo_width);

        // A null or empty image list yields null.
        if (images != null) {
            for (ChannelImage i : images) {
                // True only when the image theme equals the requested one, dark with dark or light
                // with light.
                if (!(dark ^ i.isDark())) {
                    fallback = i;
                    // The first matching image in list order wins, so reordering the images can
                    // change which logo is shown.
                    if (large && (i.getWidth() >= thumbWidth)) {
                        return i;
                    } else if (!large && (i.getWidth() < thumbWidth)) {
                        return i;
                    }
                }
            }
        }
        return fallback;
    }

    /**
     * Get the average color of the channel with specific attributes. See {@link
     * Channel#getImage(boolean, boolean)} for more details.
     *
     * @param dark  Either dark or light theme
     * @param large Either  image in large dimension
     * @return The average color.
     */
    public int getImageAverageColor(boolean dark, boolean large) {
        ChannelImage image = getImage(dark, large);
        if (image != null) {
            return image.getResolvedAverageColor();
        }
        return 0;
    }

    /**
     * Get the image URL of the channel with specific attributes. See {@link
     * Channel#getImage(boolean, boolean)} for more details.
     *
     * @param dark  Either dark or light theme
     * @param large Either  image in large dimension
     * @return The image URL of the channel.
     */
    public String getImageUrl(boolean dark, boolean large) {
        ApiImage image = getImage(dark, large);
        if (image != null) {
            return image.getUrl();
        }
        return null;
    }

    /**
     * Get the language id.
     *
     * @return The language id.
     */
    public int getLanguageId() {
        return languageId;
    }

    /**
     * Return the medium name of the channel. It is the best to display in most channel lists, see
     * short name.
     *
     * @return The medium of the channel
     */
    public String getMediumName() {
        return mediumName;
    }

    /**
     * Return the name of the channel. It is the best to display in most channel lists, see medium-
     * and short name.
     *
     * @return The name of the channel.
     */
    public String getName() {
        return name;
    }

    /**
     * Return the name of the channel in medium length. It is the best to display in most channel
     * lists, see short name.
     *
     * @param withResolution determines whether to also display information about the stream
     *                       resolution with the name
     * @return The best name to display of the channel.
     */
    public String getNameMedium(boolean withResolution) {
        // SD never gets a suffix. For example, medium name "News" with best resolution "_4K" gives
        // "News 4K".
        if (withResolution && !getBestStreamResolution().equals("SD")) {
            return String.format("%s %s", getMediumName(), getBestStreamResolutionAppendix());
        } else {
            return getMediumName();
        }
    }

    /**
     * Return the name of the channel in short length. It is the best to display in a small list or
     * on a small channel icon.
     *
     * @param withResolution determines whether to also display information about the stream
     *                       resolution with the name
     * @return The best name to display of the channel.
     */
    public String getNameShort(boolean withResolution) {
        if (withResolution && !getBestStreamResolution().equals("SD")) {
            return String.format("%s %s", getShortName(), getBestStreamResolutionAppendix());
        } else {
            return getShortName();
        }
    }

    /**
     * Get a list of packages which contain this channel and this subscription is not purchased.
     *
     * @param onlyVisible only returns packages that are visible to the user
     * @param type        Filter option to only return packages of specific type
     * @return the list of unordered packages, or null if the channel has no packages
     */
    public List<Package> getNotSubscribedPackages(boolean onlyVisible, ProductType type) {
        // A null package list returns null rather than an empty list, so callers must handle both
        // cases. Ids that SessionConfig cannot resolve are skipped.
        if (packages != null) {
            List<Package> notSubscribedPackages = new ArrayList<>();

            for (String gid : packages) {
                Package p = SessionConfig.findPackage(gid);
                // Active (subscribed) packages are excluded. A null type accepts packages of any
                // type.
                if (p != null && !p.isActive() && (!onlyVisible || p.isVisible()) && (type == null
                        || p.isType(type))) {
                    notSubscribedPackages.add(p);
                }
            }
            return notSubscribedPackages;
        }
        return null;
    }

    /**
     * Get the logic index of the channel in the channel list. This might be different from the list
     * index.
     *
     * @return The logic index of the channel.
     */
    public int getNumber() {
        return number;
    }

    /**
     * Get the packages which contain this channel - regardless of subscriptions.
     */
    public List<String> getPackages() {
        return packages;
    }

    /**
     * Get the PLTV disabled message.
     *
     * @return the PLTV disabled message.
     */
    public String getPltvDisabledMessage() {
        return this.pltvDisabledMessage;
    }

    /**
     * Get the PLTV timespan.
     *
     * @return the PLTV timespan.
     */
    public long getPltvTimespan() {
        return this.pltvTimespan;
    }

    /**
     * Return strings to search for the channel.
     *
     * @return The local name as search strings.
     */
    public List<List<String>> getSearchStrings() {
        // Each name form is tokenized twice, with both flag values. The second result is added
        // only when no equal token list is already present, so identical names do not pile up. The
        // first result of each pair is always added.
        List<List<String>> searchStrings = new ArrayList<>();

        // The names include the resolution suffix, so a search for "HD" or "4K" matches channels
        // of that resolution.
        searchStrings.add(SearchHelper.tokenize(getName(true), false));
        List<String> name = SearchHelper.tokenize(getName(true), true);
        if (!searchStrings.contains(name)) {
            searchStrings.add(name);
        }

        searchStrings.add(SearchHelper.tokenize(getNameMedium(true), false));
        List<String> mediumName = SearchHelper.tokenize(getNameMedium(true), true);
        if (!searchStrings.contains(mediumName)) {
            searchStrings.add(mediumName);
        }

        searchStrings.add(SearchHelper.tokenize(getNameShort(true), false));
        List<String> shortName = SearchHelper.tokenize(getNameShort(true), true);
        if (!searchStrings.contains(shortName)) {
            searchStrings.add(shortName);
        }
        return searchStrings;
    }

    /**
     * Get the name of the channel in short form. It is the best to display in a small list or on a
     * small channel icon, see medium and short name.
     *
     * @return The name of the channel.
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Get the stream play data.
     */
    public ApiStreamPlay getStreamPlay() {
        return streamPlay;
    }

    /**
     * Get list of offered stream resolutions (in app representation). Never null.
     *
     * @return The list of stream resolutions
     */
    public List<String> getStreamResolutions() {
        // The empty list is stored rather than just returned, so later additions to the returned
        // list stay on this channel. They also stay on any clone that shares the list.
        if (streamResolutions == null) {
            streamResolutions = new ArrayList<>();
        }
        return streamResolutions;
    }

    /**
     * Get the channel type.
     *
     * @return the channel type.
     */
    public ChannelKind getType() {
        return this.type;
    }

    /**
     * Get the audio track selected by the user (which differ from the default one of the channel).
     * It would return null if nothing is selected.
     */
    public AudioTrackSetting getUserSelectedAudioTrack() {
        return userSelectedAudioTrack;
    }

    /**
     * Get the subtitle selected by the user (which differ from the default one of the channel). It
     * would return null if nothing is selected.
     */
    public SubtitleSetting getUserSelectedSubtitle() {
        return userSelectedSubtitle;
    }

    // An empty list counts as having no images, matching getImage returning null in that case.
    public boolean hasImages() {
        return (images != null) && !images.isEmpty();
    }

    /**
     * Get if the channel is marked as favorite.
     *
     * @return TRUE if this channel is marked as favorite.
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Get if the channel has a stream resolution icon to display. The availability of an icon
     * depends on the best available stream resolution.
     *
     * @return TRUE if this channel has a stream resolution icon to display
     */
    public boolean isHasStreamResolutionIcon() {
        return getBestStreamResolutionIcon() != 0;
    }

    /**
     * Get if the channel is marked as locked.
     *
     * @return TRUE if this channel is marked as locked.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Handle the channel playable logic here
     *
     * @return True if a playable stream kind was found.
     */
    public boolean isPlayable() {
        // Linear and radio channels need at least one available protocol. VOD channels are
        // playable whenever no error message is set. Any other type, including null, is never
        // playable.
        if (this.type == ChannelKind.LINEAR || this.type == ChannelKind.RADIO) {
            return streamPlay != null
                    && streamPlay.getAvailableProtocols() != null
                    && !streamPlay.getAvailableProtocols().isEmpty();
        } else if (this.type == ChannelKind.VOD) {
            return errorMessage == null;
        }

        return false;
    }

    @Override
    public boolean isProtected() {
        return UserSession.isContentRestricted(contentRestrictionAge);
    }

    /**
     * Get if PVR is supported for this channel or not.
     *
     * @return TRUE if PVR is supported for this channel.
     */
    public boolean isPvrEnabled() {
        return pvrEnabled;
    }

    /**
     * Get if PVR recording can be played.
     *
     * @return TRUE if PVR recording can be played.
     */
    public boolean isPvrPlayable() {
        return this.pvrPlayable;
    }

    @Override
    public boolean isRestricted() {
        // Both conditions are required: a protected channel whose password has not expired is not
        // restricted.
        return super.hasPasswordExpired() && isProtected();
    }

    /**
     * Get if the channel is marked as skipped.
     *
     * @return TRUE if this channel is marked as skipped.
     */
    public boolean isSkipped() {
        return skipped;
    }

    /**
     * Get if the channel is accessible by the current user.
     *
     * @return TRUE if the channel is subscribed.
     */
    public boolean isSubscribed() {
        if (this.packages != null) {
            for (String gid : this.packages) {
                Package p = SessionConfig.findPackage(gid);
                if (p != null && p.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get if the channel should be visible by default.
     *
     * @return TRUE if the channel is visible by default.
     */
    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    @Override
    public boolean needsPassword() {
        // A locked channel always asks for the password, whatever its age rating.
        return locked || isRestricted();
    }

    /**
     * Mark the channel as a favorite.
     *
     * @param favorite - TRUE if the channel is a favorite
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Mark the channel as locked.
     *
     * @param locked - TRUE if the channel is locked
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Set the logic index of the channel in the channel list. This might be different from the list
     * index.
     *
     * @param number - The logic index of the channel
     */
    public void setNumber(int number) {
        this.number = number;
    }

    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected) {
        // The JSON boolean is turned into an age: true stores 18 and false stores 0. Either way it
        // overwrites any contentRestrictionAge read before it.
        contentRestrictionAge = isProtected ? 18 : 0;
    }

    /**
     * Mark channel as skipped
     *
     * @param skipped - TRUE if the channel is skipped from now
     */
    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    /**
     * The type of the channel.
     *
     * @param type - The channel type
     */
    public void setType(ChannelKind type) {
        this.type = type;
    }

    /**
     * Set the audio track selected by the user, which differs from the default one of the channel.
     *
     * @param userSelectedAudioTrack - the audio track selected by the user.
     */
    public void setUserSelectedAudioTrack(
            AudioTrackSetting userSelectedAudioTrack) {
        this.userSelectedAudioTrack = userSelectedAudioTrack;
    }

    /**
     * Set the subtitle selected by the user, which differs from the default one of the channel.
     *
     * @param userSelectedSubtitle - The subtitle selected by the user.
     */
    public void setUserSelectedSubtitle(
            SubtitleSetting userSelectedSubtitle) {
        this.userSelectedSubtitle = userSelectedSubtitle;
    }

    @Override
    public String toString() {
        // Includes the resolution suffix, e.g. "News HD", not just the plain name.
        return getName(true);
    }

    public String getName(boolean withResolution) {
        // Same suffix rule as getNameMedium, but applied to the full name.
        if (withResolution && !getBestStreamResolution().equals("SD")) {
            return String.format("%s %s", getName(), getBestStreamResolutionAppendix());
        } else {
            return getName();
        }
    }
}
