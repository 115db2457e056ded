/*
 * Maps a video-on-demand item from JSON on top of the shared Content base. Where a show object is
 * present, most getters prefer the show's values (age limit, genres, people, titles) over the
 * item's own fields. Several setters don't store what they receive: durationMin becomes
 * milliseconds, isProtected becomes an age of 18 or 0, and the audio and subtitle settings go to
 * StreamTrackSelector under this item's id. The next episode is worked out lazily from
 * showEpisodes and cached. SessionConfig feature flags and package lookups decide favorite,
 * campaign and position-keeping behaviour, and pricing options receive this item's availableUntil
 * each time they are read.
 */
package tv.perception.android.model.vod;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.model.items.ContentItem;

import app.mycontent.MyContentManager;

import app.async.Result2;
import app.async.ResultListener;

import app.language.selection.StreamTrackSelector;

import app.model3.Feature;
import app.model3.StreamType;

import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;

import app.util2.CountryProvider;
import app.util2.DateUtil;
import app.util2.DeviceUtils;
import app.util2.FileLogger;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.AudioTrackSetting;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Content;
import tv.perception.android.model.PromoClip;
import tv.perception.android.model.SubtitleSetting;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.net.ApiAddProfileContent;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

public class VodContent extends Content implements ContentItem {

    public static final String TAG = "VodContent";
    public static final String IS_FAVORITED = "is_vod_content_favorited";

    private static final long serialVersionUID = -5498554969025839974L;

    @JsonProperty("isLive")
    private boolean isLive;

    /**
     * setWatched writes exactly 1 or 0 here, and isWatched treats any value of 1 or more as
     * watched.
     */
    @JsonProperty("playProgress")
    private double playProgress;

    /**
     * Compared with System.currentTimeMillis() in isAvailableInFuture, so it is epoch
     * milliseconds, and 0 never counts as future.
     */
    @JsonProperty("availableFrom")
    private long availableFrom;

    /**
     * getPricingOptions copies this value into every option, and VodPricingOption.isPurchased
     * counts any positive value as purchased.
     */
    @JsonProperty("availableUntil")
    private long availableUntil;

    @JsonProperty("leaseTime")
    private long leaseTime;

    @JsonProperty("bitrates")
    private List<Long> bitrates;

    @JsonProperty("priceValue")
    private double priceValue;

    @JsonProperty("priceCurrency")
    private Currency currency;

    @JsonProperty("promoClips")
    private ArrayList<PromoClip> promoClips;

    @JsonProperty("genres")
    private ArrayList<String> genres;

    @JsonProperty("people")
    private ArrayList<ApiPerson> people;

    /**
     * Also written by setProtected, as 18 or 0. getContentRestrictionAge uses it only when the
     * show gives no age of its own.
     */
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @JsonProperty("rating")
    private int rating;

    /**
     * Fallback for getYear when the show has no production year.
     */
    @JsonProperty("yearOfProduction")
    private Integer year;

    @JsonProperty("nameSingleLine")
    private String nameSingleLine;

    @JsonProperty("titleOrig")
    private String titleOriginal;

    @JsonProperty
    private String description;

    /**
     * When non-null, this wins over the item's own fields in the age, genre, people, title and
     * subtitle getters.
     */
    @JsonProperty("show")
    private ApiShow show;

    /**
     * Ordered episode list that getNextEpisode searches for this item's id.
     */
    @JsonProperty("showEpisodes")
    private List<EpisodeBasic> showEpisodes;

    @JsonProperty("providerId")
    private int providerId;

    @JsonProperty("providerAbbreviatedName")
    private String providerAbbreviatedName;

    @JsonProperty("categoryPaths")
    private List<CategoryPath> categoryPaths;

    @JsonProperty("packages")
    private ArrayList<String> packages;

    @JsonProperty("terms")
    private String termsApi4_6;

    @JsonProperty("termsId")
    private Integer termsId;

    @JsonProperty("pricingOptions")
    private List<VodPricingOption> pricingOptions;

    @JsonProperty("campaign")
    private Campaign campaign;

    @JsonProperty("bypassPurchase")
    private boolean bypassPurchase;

    @JsonProperty("descriptionContentCategories")
    private List<ApiContentCategory> descriptionContentCategories;

    @JsonProperty("endPlaybackContentCategories")
    private List<ApiContentCategory> endPlaybackContentCategories;

    @JsonProperty("priceLabel")
    private String priceLabel;

    @JsonProperty("favorite")
    private boolean favorite;

    /**
     * 0 means the item is not in My Content. Any other value is the server id stored after a
     * successful add.
     */
    @JsonProperty("profileContentId")
    private int profileContentId;

    /**
     * The intro getters read a null here as 0. getOutroPosition returns its Long unchanged, so it
     * can be null.
     */
    @JsonProperty("introStartPosition")
    private Long introStartPosition;

    @JsonProperty("introEndPosition")
    private Long introEndPosition;

    @JsonProperty("outroPosition")
    private Long outroPosition;

    /**
     * These two fields cache the result of getNextEpisode. Once either is set, the episode list is
     * not searched again.
     */
    private boolean isLastEpisode;
    private EpisodeBasic nextEpisode;
    private boolean isRetry;
    /**
     * Filled from the JSON key "playable" through setPlayable, and read by hasCampaign.
     */
    private boolean isPlayable;

    /**
     * Static and package-private so that the anonymous listener in setFavoriteAndNotify can write
     * the id onto the captured instance.
     */
    static void updateProfileContentId(VodContent content, int profileContentId) {
        content.profileContentId = profileContentId;
    }

    /**
     * Reads the base pixel size from resources. On tablets it multiplies both sides by the screen
     * density, with the density raised to at least 1 so images never shrink. For example, 200x300
     * at density 2.0 gives 400x600, while density 0.75 is raised to 1 and gives 200x300. The int
     * casts drop any fraction.
     */
    public static Pair<Integer, Integer> getImageSize() {
        final int width;
        final int height;

        width = App.getAppContext().getResources().getInteger(R.integer.vod_image_width_px);
        height = App.getAppContext().getResources().getInteger(R.integer.vod_image_height_px);

        if (DeviceUtils.isTablet()) {
            float scaleFactor = DeviceUtils.getDensity(App.getAppContext());
            if (scaleFactor < 1f) {
                scaleFactor = 1f;
            }
            return new Pair<>((int) (width * scaleFactor), (int) (height * scaleFactor));
        } else {
            return new Pair<>(width, height);
        }
    }

    public VodContent() {
    }

    /**
     * Two items are equal exactly when getId() matches, so any other field may differ. hashCode
     * hashes the same id, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VodContent) {
            VodContent other = (VodContent) obj;
            return getId() == other.getId();
        } else {
            return false;
        }
    }

    public long getAvailableFrom() {
        return availableFrom;
    }

    public long getAvailableUntil() {
        return availableUntil;
    }

    public List<CategoryPath> getCategoryPaths() {
        return categoryPaths;
    }

    /**
     * The show's age is used only when the show exists and its age is non-null. Otherwise the
     * field is used, which setProtected may have set.
     */
    public int getContentRestrictionAge() {
        return (show != null && show.getContentRestrictionAge() != null) ? show.getContentRestrictionAge() : contentRestrictionAge;
    }

    @Override
    public StreamType getContentType() {
        return StreamType.VOD;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    public List<ApiContentCategory> getDescriptionContentCategories() {
        return descriptionContentCategories;
    }

    public List<ApiContentCategory> getEndPlaybackContentCategories() {
        return endPlaybackContentCategories;
    }

    public String getGenresString() {
        return getGenresString(Integer.MAX_VALUE);
    }

    /**
     * Joins the first n genres with the localized comma. Show genres win over the item's own list,
     * an n above the list size is clamped by Math.min, and n must be zero or more for subList.
     * Returns "" when neither list exists.
     */
    public String getGenresString(int n) {
        String delimiter = App.getAppContext().getString(R.string.Comma);
        if (show != null && show.getGenres() != null) {
            return ApiShow.getContentAsString(show.getGenres().subList(0, Math.min(n, show.getGenres().size())), delimiter);
        } else if (genres != null) {
            return ApiShow.getContentAsString(genres.subList(0, Math.min(n, genres.size())), delimiter);
        } else {
            return "";
        }
    }

    public ArrayList<ApiImage> getImages() {
        return images;
    }

    public long getIntroEndPosition() {
        return introEndPosition != null ? introEndPosition : 0;
    }

    public long getIntroStartPosition() {
        return introStartPosition != null ? introStartPosition : 0;
    }

    /**
     * With VOD purchase enabled, the saved position is kept as long as the content is available.
     * Otherwise the limit is whatever DateUtil.timeAfterDays(7) returns.
     */
    @Override
    public long getKeepPositionUntil() {
        if (SessionConfig.isFeatureEnabled(Feature.VOD_PURCHASE)) {
            return availableUntil;
        } else {
            return DateUtil.timeAfterDays(7);
        }
    }

    /**
     * Falls back to getName() only when no single-line name was mapped.
     */
    public String getNameSingleLine() {
        return nameSingleLine == null ? getName() : nameSingleLine;
    }

    /**
     * Finds this item's id in showEpisodes and caches the entry after it. For example, with
     * episodes [10, 11, 12] and id 11 the result is 12, and with id 12 the item is marked last and
     * null is returned from then on. If the id is absent, currentIndex stays -1 and the first
     * episode is returned. An empty list marks the item last. A null list caches nothing, so the
     * search runs again on the next call.
     */
    public EpisodeBasic getNextEpisode() {
        if (nextEpisode == null && !isLastEpisode) {
            List<EpisodeBasic> episodes = getShowEpisodes();
            if (episodes != null) {
                int size = episodes.size();
                int currentIndex = -1;

                for (int i = 0; i < size; i++) {
                    EpisodeBasic episode = episodes.get(i);
                    if (episode.getContentId() == getId()) {
                        currentIndex = i;
                        break;
                    }
                }

                int nextIndex = currentIndex + 1;
                if (nextIndex < size) {
                    nextEpisode = episodes.get(nextIndex);
                    isLastEpisode = false;
                } else {
                    isLastEpisode = true;
                }
            }
        }
        return nextEpisode;
    }

    public Long getOutroPosition() {
        return outroPosition;
    }

    /**
     * Returns the first id in list order that SessionConfig knows, whether or not that package is
     * active. Returns null when there is none.
     */
    public String getPackageId() {
        if (packages != null) {
            for (String id : packages) {
                if (SessionConfig.findPackage(id) != null) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * Whenever a show exists, its people are returned, even if that value is null, and there is no
     * fallback to the item's own list.
     */
    public ArrayList<ApiPerson> getPeople() {
        return (show != null) ? show.getPeople() : people;
    }

    public double getPlayProgress() {
        return playProgress;
    }

    /**
     * Playback jumps past the intro only when its end is known and it starts at the very
     * beginning. For example, start 0 and end 90000 gives 90000, while a start of 5000 gives 0.
     */
    public long getPlaybackStartPosition() {
        if (introEndPosition != null && (introStartPosition == null || introStartPosition == 0)) {
            return introEndPosition;
        } else {
            return 0;
        }
    }

    /**
     * Stamps this item's availableUntil onto every option on each call before returning the same
     * list, which may be null. isPurchased and getPurchasedPricingOption read the field directly,
     * so the options see this value there only after this getter has run.
     */
    public List<VodPricingOption> getPricingOptions() {
        if (pricingOptions != null) {
            for (VodPricingOption pricingOpt : pricingOptions) {
                pricingOpt.setAvailableUntil(availableUntil);
            }
        }
        return pricingOptions;
    }

    public int getProfileContentId() {
        return profileContentId;
    }

    public ArrayList<PromoClip> getPromoClips() {
        return promoClips;
    }

    public String getProviderAbbreviatedName() {
        return providerAbbreviatedName;
    }

    public String getProviderGraphics() {
        return SessionConfig.getLogoUrl(getProviderId());
    }

    public int getProviderId() {
        return providerId;
    }

    /**
     * Returns the first purchased option in list order, or null.
     */
    public VodPricingOption getPurchasedPricingOption() {
        if (pricingOptions != null) {
            for (VodPricingOption opt : pricingOptions) {
                if (opt.isPurchased()) {
                    return opt;
                }
            }
        }
        return null;
    }

    public int getRating() {
        return rating;
    }

    public ApiShow getShow() {
        return show;
    }

    @JsonIgnore
    public String getShowDescription() {
        return show != null ? show.getCompleteDescription() : null;
    }

    public List<EpisodeBasic> getShowEpisodes() {
        return showEpisodes;
    }

    /**
     * For a show with season and episode data, returns the episode title, optionally prefixed by
     * the show title, the localized colon and a space. Other shows give the show title, and items
     * without a show give getName().
     */
    public String getShowTitle(boolean episodePrefix) {
        if (show != null) {
            if (show.hasSeasonEpisodes()) {
                Context context = App.getAppContext();

                return episodePrefix
                        ? show.getTitle() + context.getString(R.string.Colon) + " " + show.getEpisode().getTitle()
                        : show.getEpisode().getTitle();
            } else {
                return show.getTitle();
            }
        } else {
            return getName();
        }
    }

    /**
     * Without a show, uses the raw name field rather than getName().
     */
    public String getShowTitle() {
        return (show != null) ? show.getTitle() : name;
    }

    public String getShowTitleOriginal() {
        return (show != null) ? show.getOriginalTitle() : titleOriginal;
    }

    /**
     * Builds a second line from original titles and a season/episode label. An original title is
     * shown only when it differs from the title already displayed.
     */
    public String getSubTitle() {
        if (show != null) {
            Context context = App.getAppContext();

            // TV Show name
            String showTitleOriginal = (show.getOriginalTitle() != null) ? show.getOriginalTitle()
                    : (TextUtils.isEmpty(getTranslatedTitle()) ? null : getTranslatedTitle());
            String showTitle = show.getTitle();

            // Season
            String seasonName = null;
            // The season label is the season's title, or else the SeasonNumber template with
            // ${season} replaced by the localized number. A number of 0 or less gives no label.
            if (show.hasSeason()) {
                seasonName = show.getSeason().getTitle();
                if (TextUtils.isEmpty(seasonName)) {
                    if (show.getSeason().getNumber() > 0) {
                        seasonName = context.getString(R.string.SeasonNumber).replace("${season}", CountryProvider.localizeDigits(String.valueOf(show.getSeason().getNumber())));
                    } else {
                        seasonName = null;
                    }
                }
            }

            // Episode
            String episodeName = null;
            // An episode number of 0 or less gives no label.
            if (show.hasEpisode() && show.getEpisode().getNumber() > 0) {
                episodeName = context.getString(R.string.EpisodeNumber).replace("${episode}", CountryProvider.localizeDigits(String.valueOf(show.getEpisode().getNumber())));
            }

            String siteSeasonEpisode;
            // For example, season 2 with an empty title and episode 5 gives the season template
            // and the episode template joined by the localized comma and a space. With neither
            // label the text is "", which leaves empty parentheses in the branches below.
            if (seasonName != null && episodeName != null) {
                siteSeasonEpisode = seasonName + context.getString(R.string.Comma) + " " + episodeName;
            } else if (seasonName != null) {
                siteSeasonEpisode = seasonName;
            } else if (episodeName != null) {
                siteSeasonEpisode = episodeName;
            } else {
                siteSeasonEpisode = "";
            }

            // Episode name
            if (show.hasSeasonEpisodes()) {
                // Falls back to the translated episode title when there is no original one.
                String episodeTitleOriginal = show.getEpisode().getOriginalTitle() != null ? show.getEpisode().getOriginalTitle() : show.getEpisode().getTranslatedTitle();
                String episodeTitle = show.getEpisode().getTitle();

                if (episodeTitleOriginal != null && !episodeTitleOriginal.equals(episodeTitle)) {
                    return (showTitleOriginal == null || showTitleOriginal.equals(showTitle))
                            ? episodeTitleOriginal + " (" + siteSeasonEpisode + ")"
                            : showTitleOriginal + " – " + episodeTitleOriginal + " (" + siteSeasonEpisode + ")";
                } else {
                    return (showTitleOriginal == null || showTitleOriginal.equals(showTitle))
                            ? siteSeasonEpisode
                            : showTitleOriginal + " (" + siteSeasonEpisode + ")";
                }
            } else {
                // When the show's original title is missing or equal to its title,
                // getShowTitleOriginal() is returned, and it can be null.
                return (showTitleOriginal == null || showTitleOriginal.equals(showTitle)) ? getShowTitleOriginal() : showTitleOriginal;
            }
        } else {
            return getShowTitleOriginal();
        }
    }

    public Integer getTermsId() {
        return termsId;
    }

    /**
     * Dereferences show, so it must only be called when show is non-null. Returns "" when the
     * translated title is missing or equal to the show title, so callers can treat an empty string
     * as nothing extra.
     */
    public String getTranslatedTitle() {
        String title = show.getTranslatedTitle();
        return title == null || title.equals(getShowTitle()) ? "" : title;
    }

    /**
     * Tries the show's year first and then the item's own year with localized digits. Returns null
     * when both are missing.
     */
    public String getYear(Context context) {
        String productionYear = null;
        if (show != null) {
            productionYear = show.getYearOfProduction(context);
        }

        if (productionYear == null) {
            productionYear = year != null ? CountryProvider.localizeDigits(String.valueOf(year)) : null;
        }

        return productionYear;
    }

    /**
     * A campaign id of 0 counts as no campaign. The purchase feature and isPlayable must also
     * hold.
     */
    public boolean hasCampaign() {
        return SessionConfig.isFeatureEnabled(Feature.VOD_PURCHASE)
                && isPlayable()
                && campaign != null
                && campaign.getId() != 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(getId()).hashCode();
    }

    public boolean isAvailableInFuture() {
        return availableFrom > System.currentTimeMillis();
    }

    /**
     * Derived from profileContentId, login state and the My Content feature, not from the favorite
     * field.
     */
    public boolean isFavorite() {
        return (Session.isLoggedIn()
                && SessionConfig.isFeatureEnabled(Feature.MY_CONTENT)
                && profileContentId != 0);
    }

    public boolean isLive() {
        return isLive;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public boolean isMyContent() {
        return profileContentId != 0;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    @Override
    public boolean isProtected() {
        return UserSession.isContentRestricted(getContentRestrictionAge());
    }

    /**
     * True as soon as any option reports itself purchased. An empty or null list gives false.
     */
    public boolean isPurchased() {
        if (pricingOptions != null) {
            for (VodPricingOption pricing : pricingOptions) {
                if (pricing.isPurchased()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRentingAvailable() {
        return pricingOptions != null && !pricingOptions.isEmpty();
    }

    /**
     * Both must hold: the password has expired and the age limit restricts the current user.
     * needsPassword returns the same value.
     */
    @Override
    public boolean isRestricted() {
        return (super.hasPasswordExpired() && isProtected());
    }

    public boolean isRetry() {
        return isRetry;
    }

    /**
     * A null or empty id gives false. Otherwise the package must be found and active.
     */
    public boolean isSubscribedToPackage(String packageId) {
        if (!TextUtils.isEmpty(packageId)) {
            tv.perception.android.model.Package p = SessionConfig.findPackage(packageId);
            return p != null && p.isActive();
        } else {
            return false;
        }
    }

    public boolean isWatched() {
        return playProgress >= 1d;
    }

    @Override
    public boolean needsPassword() {
        return isRestricted();
    }

    public void setAvailableUntil(long availableUntil) {
        this.availableUntil = availableUntil;
    }

    /**
     * Not stored on this object. The language id is handed to StreamTrackSelector under this.id as
     * it stands when the setter runs, so id must already be populated. The other track setters
     * below follow the same rule.
     */
    @JsonSetter("defaultAudioTrackLanguageId")
    public void setDefaultAudioTrackLanguageId(int id) {
        StreamTrackSelector.setVodAudioLanguageId(this.id, id);
    }

    @JsonSetter("defaultSubtitleLanguageId")
    public void setDefaultSubtitleLanguageId(int id) {
        StreamTrackSelector.setVodSubtitleLanguageId(this.id, id);
    }

    /**
     * Minutes become milliseconds, with the fraction truncated. For example, 1.5 gives 90000.
     */
    @JsonSetter("durationMin")
    public void setDurationMin(double durationMin) {
        duration = (long) (durationMin * 60000.0);
    }

    /**
     * Sets the local flag at once, then calls the server only when My Content is enabled and the
     * item is not already in the wanted state. An ApiAddProfileContent response means the item was
     * added and stores its id; any other success means it was removed and resets the id to 0.
     * Errors leave profileContentId unchanged.
     */
    public void setFavoriteAndNotify(boolean isFavorite) {
        // Captured for the anonymous listener, where this would refer to the listener instead of
        // the item.
        VodContent vodContent = this;
        // Set before and regardless of the server call, so it stays set even if the call fails or
        // My Content is disabled.
        this.favorite = isFavorite;

        FileLogger.log("[FAVORITES] setFavoriteAndNotify isFavorite:" + isFavorite + " " + "isUsingLocalSave():" + UserSession.isGuestProfile());
        FileLogger.log("[FAVORITES] setFavoriteAndNotify favorite:" + this.favorite);

        // toggleMyContent adds the item when it is not in My Content yet and removes it otherwise.
        if (SessionConfig.isFeatureEnabled(Feature.MY_CONTENT) && isFavorite != isMyContent()) {
            MyContentManager.MyContentOps.toggleMyContent(vodContent, new ResultListener<ApiResponse>() {
                @Override
                public void onError(Result2.Error<? extends ApiResponse> error) {
                }

                @Override
                public void onLoading(boolean running) {
                }

                @Override
                public void onSuccess(Result2.Success<? extends ApiResponse> success) {
                    if (success.getData() instanceof ApiAddProfileContent) {
                        updateProfileContentId(vodContent, ((ApiAddProfileContent) success.getData()).getId());
                        // Sends an analytics button event for the add; the else branch sends one
                        // for the removal.
                        App.sendButtonEvent(R.string.GaVodMyContentAdd, 0L);
                    } else {
                        updateProfileContentId(vodContent, 0);
                        App.sendButtonEvent(R.string.GaVodMyContentRemove, 0L);
                    }
                }
            });
        }
    }

    @JsonSetter("images")
    public void setImages(ArrayList<ApiImage> images) {
        this.images = images;
    }

    @JsonProperty("playable")
    public void setPlayable(boolean value) {
        isPlayable = value;
    }

    public void setProfileContentId(int profileContentId) {
        this.profileContentId = profileContentId;
    }

    /**
     * Turns the boolean into an age of 18 or 0 in the same field as contentRestrictionAge.
     * Whichever of the two keys is applied last wins, and a show age still overrides both.
     */
    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected) {
        contentRestrictionAge = isProtected ? 18 : 0;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    @JsonSetter("userSelectedAudioTrack")
    public void setUserSelectedAudioTrack(AudioTrackSetting setting) {
        StreamTrackSelector.setVodAudioTrackSetting(id, setting);
    }

    @JsonSetter("userSelectedSubtitle")
    public void setUserSelectedSubtitle(SubtitleSetting setting) {
        StreamTrackSelector.setVodSubtitleSetting(id, setting);
    }

    public void setWatched(boolean watched) {
        playProgress = watched ? 1 : 0;
    }

    /**
     * Copies only the id, images and episode title. The show, pricing options and all other fields
     * keep their defaults, so the show-based getters fall back to the item's own fields.
     */
    public VodContent(EpisodeBasic episodeBasic) {
        super();
        id = episodeBasic.getContentId();
        setImages(episodeBasic.getImages());
        name = episodeBasic.getEpisodeTitle();
    }
}
