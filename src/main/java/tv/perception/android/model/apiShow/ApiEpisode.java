/*
 * Jackson-mapped episode record with its number, title variants, descriptions, season title, air
 * date, ratings and URLs, read through getters. ApiShow consults the episode first, ahead of the
 * season and the show, when it picks ratings, rating URLs, links, descriptions and the production
 * year.
 */
package tv.perception.android.model.apiShow;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import app.util2.DateTimeText;

public class ApiEpisode implements Serializable
{
    @JsonProperty("number")
    private int number;
    @JsonProperty("title")
    private String title;
    @JsonProperty("originalTitle")
    private String originalTitle;
    @JsonProperty("translatedTitle")
    private String translatedTitle;
    @JsonProperty("shortDescription")
    private String shortDescription;
    @JsonProperty("longDescription")
    private String longDescription;
    @JsonProperty("seasonTitle")
    private String seasonTitle;
    @JsonProperty("dateAired")
    private Long dateAired;
    @JsonProperty("ratings")
    private ArrayList<ApiRating> ratings;
    @JsonProperty("urls")
    private ArrayList<ApiUrl> urls;

    /**
     * Jackson needs this no-argument constructor because it binds the annotated private fields
     * directly rather than through a creator.
     */
    public ApiEpisode()
    { }

    private static final long serialVersionUID = -8761507359926067605L;

    public Long getDateAired()
    {
        return dateAired;
    }

    /**
     * Returns null when no air date was delivered, which lets ApiShow.getYearOfProduction fall
     * through to the production years; otherwise the year comes from DateTimeText.formatYear.
     */
    public String getDateAiredYear(Context context)
    {
        if (getDateAired() != null)
            return DateTimeText.formatYear(context, getDateAired()).toString();

        return null;
    }

    public String getLongDescription()
    {
        return longDescription;
    }

    public int getNumber()
    {
        return number;
    }

    public String getOriginalTitle()
    {
        return originalTitle;
    }

    /**
     * ApiShow.getAllRatings lets these entries win over season and show ratings that have the same
     * provider id.
     */
    public ArrayList<ApiRating> getRatings()
    {
        return ratings;
    }

    public String getSeasonTitle()
    {
        return seasonTitle;
    }

    public String getShortDescription()
    {
        return shortDescription;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTranslatedTitle()
    {
        return translatedTitle;
    }

    /**
     * ApiShow.getRatingUrl searches these URLs first per provider. ApiShow.getLinksArray uses the
     * whole list in place of the season and show lists whenever it is non-empty.
     */
    public ArrayList<ApiUrl> getUrls()
    {
        return urls;
    }
}
