/*
 * Jackson-mapped season record with its number, title, description, ratings and URLs. ApiShow
 * consults it after the episode and before the show-level data when choosing ratings, URLs and
 * descriptions.
 */
package tv.perception.android.model.apiShow;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import app.util2.CountryProvider;

public class ApiSeason implements Serializable
{
    public static int SEASON_EMPTY = 0;

    @JsonProperty("number")
    private int number;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;
    @JsonProperty("ratings")
    private ArrayList<ApiRating> ratings;
    @JsonProperty("urls")
    private ArrayList<ApiUrl> urls;

    /**
     * The no-argument constructor lets Jackson populate the annotated private fields.
     */
    public ApiSeason()
    { }

    private static final long serialVersionUID = -1526967336693913367L;

    public String getDescription()
    {
        return description;
    }

    public int getNumber()
    {
        return number;
    }

    public String getNumberOrTitle()
    {
        // A null or empty title falls back to the number with localized digits, so season 3
        // without a title returns "3" in the device's digits.
        return TextUtils.isEmpty(title) ? CountryProvider.localizeDigits(String.valueOf(number)) : title;
    }

    public ArrayList<ApiRating> getRatings()
    {
        return ratings;
    }

    public String getTitle()
    {
        return title;
    }

    public ArrayList<ApiUrl> getUrls()
    {
        return urls;
    }
}
