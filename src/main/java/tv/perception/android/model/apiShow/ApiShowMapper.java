/*
 * Null-safe static entry points that turn an ApiShow into display strings and spannables, mostly
 * by delegating to the show and substituting "" or null when the show or a list is missing. Two
 * instance methods choose between a show's complete description and the plain description of an
 * EPG entry or a VOD item. getPeopleString joins the names of people who match a credit role, up
 * to a limit.
 */
package tv.perception.android.model.apiShow;

import android.content.Context;
import android.text.Spannable;

import app.ui.spans.StringClickSpan;

import java.util.ArrayList;
import java.util.List;

import app.model3.CreditRole;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.vod.VodContent;
import tv.perception.clients.mobile.android.R;

public class ApiShowMapper
{
    public static ArrayList<ApiRating> getAllRatings(ApiShow show)
    {
        // Returns null rather than an empty list for a null show.
        return show != null ? show.getAllRatings() : null;
    }

    public static String getAwardsString(ApiShow show, ApiAward.AwardType type)
    {
        return show != null ? show.getAwardsString(type) : "";
    }

    public static String getCountriesString(ApiShow show)
    {
        // getContentAsString returns null for an empty countries list, which also ends up as "".
        if (show != null && show.getCountries() != null)
        {
            String comma = App.getAppContext().getString(R.string.Comma);
            String string = ApiShow.getContentAsString(show.getCountries(), comma);
            return string == null ? "" : string;
        }

        return "";
    }

    /**
     * The EPG entry itself must not be null; only a missing show falls back to the EPG's own
     * description.
     */
    public String getDescription(Epg epg)
    {
        return epg.getShow() != null ?
                epg.getShow().getCompleteDescription() :
                epg.getDescription();
    }

    public String getDescription(VodContent content)
    {
        return content.getShow() != null ?
                content.getShow().getCompleteDescription() :
                content.getShowDescription();
    }

    /**
     * The localized comma is read even when the show is null.
     */
    public static String getLanguagesString(ApiShow show)
    {
        String comma = App.getAppContext().getString(R.string.Comma);
        String string = show != null && show.getLanguages() != null ?
                ApiShow.getContentAsString(show.getLanguages(), comma) :
                null;

        return string == null ? "" : string;
    }

    public static Spannable getLinksSpannable(ApiShow show, Context context, StringClickSpan.StringClickListener clickListener)
    {
        return show != null ? show.getLinksSpannable(context, clickListener) : null;
    }

    public static String getPeopleString(List<ApiPerson> people, CreditRole role)
    {
        // Integer.MAX_VALUE removes any practical limit on the number of names.
        return getPeopleString(people, role, Integer.MAX_VALUE);
    }

    public static String getPeopleString(List<ApiPerson> people, CreditRole role, int maxPeople)
    {
        StringBuilder stringBuilder = new StringBuilder();
        if (people != null)
        {
            int i = 0;

            for (ApiPerson person : people)
            {
                // The limit counts only people who match the role, so with maxPeople 2 the loop
                // stops after the second match and skips any non-matching people that follow. A
                // limit of 0 or less returns an empty string.
                if (i < maxPeople)
                {
                    //collect needed content by type
                    if (person.isType(role))
                    {
                        //if it's not the first iteration, include comma in string
                        if (stringBuilder.length() != 0)
                            stringBuilder.append(App.getAppContext().
                                    getString(R.string.Comma) + " ");
                        // Names are appended in list order, each after the localized comma and a
                        // space except the first.
                        stringBuilder.append(person.getFirstAndLastName());

                        i++;
                    }
                }
                else
                    break;
            }
        }

        return stringBuilder.toString();
    }
}
