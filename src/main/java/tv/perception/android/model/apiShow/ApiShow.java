/*
 * Aggregates the Jackson-mapped metadata of a show (titles, descriptions, episode, season,
 * ratings, URLs, awards, people and other lists) into display-ready values. Episode data takes
 * precedence over season data, which takes precedence over show data: this order governs ratings,
 * rating URLs, links, descriptions and the production year. Ratings and links resolve provider
 * names and maximums through SessionConfig.getDataProviders, and entries whose provider is not
 * configured are dropped. getLinksSpannable omits links for providers that already have a
 * show-level rating, because those URLs appear on the ratings instead.
 */
package tv.perception.android.model.apiShow;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ui.spans.StringClickSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.session.SessionConfig;

import app.util2.TextHelper;
import app.util2.DateTimeText;

import tv.perception.android.App;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.MprRating;
import tv.perception.clients.mobile.android.R;

public class ApiShow implements Serializable
{
    public static final int MAX_SHOW_ITEMS = 3;
    public static final int MAX_VOD_SHOW_ITEMS = 5;

    public enum ContentShowType
    {
        VOD, EPG
    }

    private static final long serialVersionUID = 7803493223394911139L;

    @JsonProperty("id")
    private int id;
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
    @JsonProperty("type")
    private ApiShowType type;
    @JsonProperty("episode")
    private ApiEpisode episode;
    @JsonProperty("season")
    private ApiSeason season;
    @JsonProperty("productionFrom")
    private Long productionFrom;
    @JsonProperty("productionTo")
    private Long productionTo;
    @JsonProperty("ratings")
    private ArrayList<ApiRating> ratings;
    @JsonProperty("boxOffice")
    private String boxOffice;
    @JsonProperty("contentRestrictionAge")
    private Integer contentRestrictionAge;
    @JsonProperty("infoUrls")
    private ArrayList<ApiUrl> infoUrls;
    @JsonProperty("mprRatings")
    private ArrayList<MprRating> mprRatings;
    @JsonProperty("genres")
    private ArrayList<ApiGenre> genres;
    @JsonProperty("awards")
    private ArrayList<ApiAward> awards;
    @JsonProperty("people")
    private ArrayList<ApiPerson> people;
    @JsonProperty("countries")
    private ArrayList<ApiCountry> countries;
    @JsonProperty("languages")
    private ArrayList<ApiLanguage> languages;
    @JsonProperty("hashTags")
    private ArrayList<String> hashTags;
    @JsonProperty("tags")
    private ArrayList<ApiTag> tags;

    /**
     * Joins each element's toString with the separator plus a space, so ["A", "B"] with "," gives
     * "A, B". Returns null for a null or empty list.
     */
    public static String getContentAsString(List<?> content, String comma)
    {
        if (content == null || content.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();

        for (int i=0; i<content.size(); i++)
        {
            boolean lastElement = i == content.size()-1;
            sb.append(content.get(i).toString())
                    .append(lastElement ? "" : comma + " ");
        }

        return sb.toString();
    }

    /**
     * Linear search of the session's provider list; returns null when that list is null or no id
     * matches.
     */
    private DataProvider getDataProvider(int providerId)
    {
        List<DataProvider> dataProviders = SessionConfig.getDataProviders();
        if (dataProviders != null)
        {
            for (DataProvider dp : dataProviders)
            {
                if (dp.getId() == providerId)
                    return dp;
            }
        }

        return null;
    }

    /**
     * Only show-level ratings are checked here; episode and season ratings do not count.
     */
    private boolean ratingExists(int providerId)
    {
        if (ratings != null)
        {
            for (ApiRating rating : ratings)
            {
                if (rating.getProviderId() == providerId)
                    return true;
            }
        }

        return false;
    }

    /**
     * An empty URL counts as missing, so the search moves on to the next level: episode, then
     * season, then show infoUrls.
     */
    private String getRatingUrl(int providerId)
    {
        String url = null;

        // first we see if episode has a link for a specific rating
        if (getEpisode() != null)
            url = getUrl(getEpisode().getUrls(), providerId);

        // then we see if season has a link
        if (TextUtils.isEmpty(url) && getSeason() != null)
            url = getUrl(getSeason().getUrls(), providerId);

        // then we see if show has a link
        if (TextUtils.isEmpty(url) && infoUrls != null)
            url = getUrl(infoUrls, providerId);

        return url;
    }

    // link provider name = url
    private HashMap<String, String> getLinksArray()
    {
        // get urls list according to available sources
        ArrayList<ApiUrl> urls = new ArrayList<>();
        // first episode urls
        if(episode != null && episode.getUrls() != null)
            urls.addAll(episode.getUrls());

        // then, if nothing is found, check season urls
        if(urls.isEmpty() && season != null && season.getUrls() != null)
            urls.addAll(season.getUrls());

        // then, if nothing is found, check show urls
        if(urls.isEmpty() && infoUrls != null)
            urls.addAll(infoUrls);

        // get corresponding link provider names for url provider ids
        if (!urls.isEmpty())
        {
            // Keys are provider names, so two URLs whose providers share a name keep only the last
            // URL. The map can come back empty when every URL is filtered out, and null is
            // returned only when no URL list had entries.
            HashMap<String, String> linkSpan = new HashMap<>();

            // collect provider name and url pairs
            for (ApiUrl apiUrl : urls)
            {
                // filter out urls that are also provided to ratings
                if (ratingExists(apiUrl.getProviderId())) continue;

                DataProvider dataProvider = getDataProvider(apiUrl.getProviderId());
                if (dataProvider != null)
                    linkSpan.put(dataProvider.getName(), apiUrl.getUrl());
            }

            return linkSpan;
        }

        return null;
    }

    /**
     * Merges ratings by provider id with precedence episode, then season, then show. The
     * LinkedHashMap keeps the order in which providers first appear.
     */
    public ArrayList<ApiRating> getAllRatings()
    {
        ArrayList<ApiRating> allRatings = new ArrayList<>();

        LinkedHashMap<Integer, ApiRating> ratings = new LinkedHashMap<>();

        // we'll get episode rating
        if (getEpisode() != null &&
                getEpisode().getRatings() != null)
        {
            for (ApiRating rating : getEpisode().getRatings())
                ratings.put(rating.getProviderId(), rating);
        }

        // then check against season rating if exists
        if (getSeason() != null &&
                getSeason().getRatings() != null)
        {
            for (ApiRating rating : getSeason().getRatings())
            {
                // if episode rating doesn't exist by provider id,
                // fill in at least that one
                if (ratings.get(rating.getProviderId()) == null)
                    ratings.put(rating.getProviderId(), rating);
            }
        }

        // then check against show ratings
        if (this.ratings != null)
        {
            // cycle through all provided sources
            for (ApiRating rating : this.ratings)
            {
                // Example: the episode rates provider 1 at 8.0 and the show rates providers 1 and
                // 2, so provider 1 keeps 8.0 from the episode and provider 2 comes from the show.
                if (ratings.get(rating.getProviderId()) == null)
                    ratings.put(rating.getProviderId(), rating);
            }
        }

        for (ApiRating _rating : ratings.values())
        {
            // Ratings whose provider is missing from the session configuration are dropped from
            // the result.
            DataProvider dp = getDataProvider(_rating.getProviderId());
            if (dp != null)
            {
                // Rebuilt through the full constructor so the name, maximum and internal id come
                // from the configured provider and the URL from getRatingUrl. This is what
                // computes the percentage and star values.
                ApiRating rating = new ApiRating(_rating.getProviderId(),
                        _rating.getRating(),
                        dp.getName(),
                        getRatingUrl(_rating.getProviderId()),
                        dp.getMaxRating(),
                        dp.getInternalId());
                allRatings.add(rating);
            }
        }

        return allRatings;
    }

    public ArrayList<ApiAward> getAwards()
    {
        return awards;
    }

    /**
     * Joins the toString of each award of the given type with the localized comma, and returns an
     * empty string when there are none or the award list is null.
     */
    public String getAwardsString(ApiAward.AwardType type)
    {
        StringBuilder stringBuilder = new StringBuilder();
        if (awards != null)
        {
            for (ApiAward award : awards)
            {
                if (award.isType(type))
                {
                    if (stringBuilder.length() != 0)
                        stringBuilder.append(App.getAppContext()
                                .getString(R.string.Comma) + " ");
                    stringBuilder.append(award);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Concatenates, in order, the episode short and long descriptions, the season description,
     * then the show short and long descriptions, with a blank line between parts. trim removes the
     * trailing separators, and an empty string results when every part is null.
     */
    public String getCompleteDescription()
    {
        String linefeed = System.getProperty("line.separator");
        String linef2 = linefeed + linefeed;
        String desc = "";

        if (episode != null)
        {
            if (episode.getShortDescription() != null)
                desc += episode.getShortDescription() + linef2;
            if (episode.getLongDescription() != null)
                desc += episode.getLongDescription() + linef2;
        }
        if (season != null && season.getDescription() != null)
            desc += season.getDescription() + linef2;
        if (shortDescription != null)
            desc += shortDescription + linef2;
        if (longDescription != null)
            desc += longDescription;

        return desc.trim();
    }

    public Integer getContentRestrictionAge()
    {
        return contentRestrictionAge;
    }

    public ArrayList<ApiCountry> getCountries()
    {
        return countries;
    }

    public ApiEpisode getEpisode()
    {
        return episode;
    }

    public ArrayList<ApiGenre> getGenres()
    {
        return genres;
    }

    public ArrayList<ApiLanguage> getLanguages()
    {
        return languages;
    }

    /**
     * Returns null when there are no links or every URL was filtered out.
     */
    public Spannable getLinksSpannable(Context context, StringClickSpan.StringClickListener clickListener)
    {
        HashMap<String, String> urls = getLinksArray();
        // at this point we have custom links captured, so we can make it spannable
        if(urls != null && !urls.isEmpty())
        {
            String comma = App.getAppContext().getString(R.string.Comma);
            ArrayList<String> linksText = new ArrayList<>();

            for (Map.Entry<String, String> entry : urls.entrySet())
            {
                linksText.add(entry.getKey());
            }

            String linkContent = getContentAsString(linksText, comma);

            if(linkContent != null && !linkContent.isEmpty())
            {
                // collect data previously captured
                Spannable rSpannable = Spannable.Factory.getInstance().newSpannable(linkContent);

                // Offsets rely on this second pass over the unmodified map visiting entries in the
                // same order as the first pass that built linkContent.
                int i = 0;
                for (Map.Entry<String, String> entry : urls.entrySet())
                {
                    // With keys "Alpha" and "Beta" and a comma of ",", the text is "Alpha, Beta",
                    // so the spans are 0–5 and 7–11.
                    int start = i,
                            end = start + entry.getKey().length();
                    rSpannable.setSpan(TextHelper.createStringItemModel(context, clickListener,
                            entry.getValue()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // next link starts after the comma separator
                    i = end + (comma + " ").length();
                }

                return rSpannable;
            }
        }

        return null;
    }

    public String getLongDescription()
    {
        return longDescription;
    }

    public String getOriginalTitle()
    {
        return originalTitle;
    }

    public ArrayList<ApiPerson> getPeople()
    {
        return people;
    }

    public Long getProductionFrom()
    {
        return productionFrom;
    }

    public Long getProductionTo()
    {
        return productionTo;
    }

    public String getProductionYearFrom(Context context)
    {
        if (getProductionFrom() != null)
            return DateTimeText.formatYear(context, getProductionFrom()).toString();

        return null;
    }

    public String getProductionYearTo(Context context)
    {
        if (getProductionTo() != null)
            return DateTimeText.formatYear(context, getProductionTo()).toString();

        return null;
    }

    public ApiSeason getSeason()
    {
        return season;
    }

    public String getShortDescription()
    {
        return shortDescription;
    }

    public String getTitle()
    {
        // Falls back to the original title, then to an empty string, so this never returns null.
        return title == null ? (getOriginalTitle() == null) ? "" : getOriginalTitle() : title;
    }

    public String getTranslatedTitle()
    {
        return translatedTitle;
    }

    /**
     * Returns the URL of the first entry with the provider id, or null when none matches.
     */
    public String getUrl(List<ApiUrl> urls, int providerId)
    {
        if (urls != null && !urls.isEmpty())
        {
            for (ApiUrl apiUrl : urls)
            {
                if (apiUrl.getProviderId() == providerId)
                    return apiUrl.getUrl();
            }
        }
        return null;
    }

    /**
     * Precedence: the episode's air year, then the production start year, then the production end
     * year, otherwise null.
     */
    public String getYearOfProduction(Context context)
    {
        if (getEpisode() != null && getEpisode().getDateAiredYear(context) != null)
            return getEpisode().getDateAiredYear(context);

        if (getProductionYearFrom(context) != null)
            return getProductionYearFrom(context);

        if (getProductionYearTo(context) != null)
            return getProductionYearTo(context);

        return null;
    }

    public boolean hasEpisode()
    {
        return episode != null;
    }

    public boolean hasSeason()
    {
        return season != null;
    }

    public boolean hasSeasonEpisodes()
    {
        // True only when both a season and an episode are present.
        return hasSeason() && hasEpisode();
    }
}
