/*
 * Holds one episode read by Jackson from the JSON fields named in its annotations, and turns those
 * raw values into display text. getEpisodeTitle uses getEpisodeNumber and string resources to
 * choose a label. If there is neither a title nor a number, it falls back to the show title, which
 * has no JSON annotation and is set through setShowTitle. getSeasonNumberOrTitle chooses a season
 * label in the same way.
 */
package tv.perception.android.model.vod;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.CountryProvider;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.apiShow.ApiSeason;
import tv.perception.clients.mobile.android.R;

public class EpisodeBasic implements Serializable {

    private static final long serialVersionUID = 6038972514822870042L;

    @JsonProperty("contentId")
    private int contentId;
    @JsonProperty("date")
    private Long date;
    @JsonProperty("episodeNumber")
    private Integer episodeNumber;
    @JsonProperty("episodeTitle")
    private String episodeTitle;
    @JsonProperty("images")
    private ArrayList<ApiImage> images;
    @JsonProperty("playProgress")
    private double playProgress;
    @JsonProperty("seasonNumber")
    private Integer seasonNumber;
    @JsonProperty("seasonTitle")
    private String seasonTitle;
    private String showTitle;

    public int getContentId() {
        return contentId;
    }

    public Long getDate() {
        return date;
    }

    /**
     * Returns null when the number is absent. Otherwise it returns the decimal string, passed
     * through CountryProvider.localizeDigits when localized is true. getEpisodeTitle always asks
     * for the localized form.
     */
    public String getEpisodeNumber(boolean localized) {
        return episodeNumber == null ? null : localized ? CountryProvider.localizeDigits(String.valueOf(episodeNumber)) : String.valueOf(episodeNumber);
    }

    public String getEpisodeTitle() {
        // Four cases are checked in order: number only, number and title, title only, and neither.
        // With episodeNumber 3 and a null title, ${episode} in the EpisodeNumber resource is
        // replaced by the localized 3. With a title as well, the EpisodeNumberShort text is built
        // first and then placed, together with the title, into EpisodeKeyWithTitle.
        String episodeNumberStr = getEpisodeNumber(true);
        if (episodeTitle == null && episodeNumberStr != null) {
            return App.getAppContext().getString(R.string.EpisodeNumber).replace("${episode}", episodeNumberStr);
        } else if (episodeTitle != null && episodeNumberStr != null) {
            String episodeKey = App.getAppContext().getString(R.string.EpisodeNumberShort).replace("${episode}", String.valueOf(episodeNumberStr));
            return App.getAppContext().getString(R.string.EpisodeKeyWithTitle).replace("${episodeKey}", episodeKey).replace("${episodeTitle}", episodeTitle);
        } else if (episodeTitle != null) {
            return episodeTitle;
        }
        // With neither a title nor a number, the show title is returned, which stays null unless
        // setShowTitle was called.
        return getShowTitle();
    }

    public ApiImage getImage() {
        // Returns the first image, or null when the list is missing or empty.
        final List<ApiImage> images = getImages();
        if (images != null && images.size() > 0) {
            return images.get(0);
        }
        return null;
    }

    public ArrayList<ApiImage> getImages() {
        return images;
    }

    public double getPlayProgress() {
        return playProgress;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeasonNumberOrTitle() {
        // A non-empty season title wins. Otherwise the season number is used, localized. When the
        // number is null too, the ApiSeason.SEASON_EMPTY value is returned as a string.
        if (!TextUtils.isEmpty(getSeasonTitle())) {
            return getSeasonTitle();
        } else {
            if (seasonNumber == null) {
                return String.valueOf(ApiSeason.SEASON_EMPTY);
            } else {
                return CountryProvider.localizeDigits(String.valueOf(seasonNumber));
            }
        }
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setPlayProgress(double playProgress) {
        this.playProgress = playProgress;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
