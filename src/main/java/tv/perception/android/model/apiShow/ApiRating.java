/*
 * Holds one rating from a data provider, converts it to a percentage and a star count, and formats
 * it as plain or spannable text. Jackson builds instances from only providerId and rating.
 * ApiShow.getAllRatings then rebuilds each one through the full constructor to add the provider
 * name, URL, maximum rating and internal id. The static helpers render "RT" providers as a
 * percentage and every other provider as an "a out of b" template.
 */
package tv.perception.android.model.apiShow;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.ui.spans.StringClickSpan;

import java.io.Serializable;

import app.util2.NumberUtils;
import app.util2.CountryProvider;
import app.util2.TextHelper;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class ApiRating implements Serializable
{
    private static final long serialVersionUID = 1711165392858140506L;
    /**
     * Star scale passed to getNormPercentage in the full constructor.
     */
    public static final int MAX_STARS = 5;

    private int providerId;
    private double rating;
    private String name;
    private String url;
    private int maxRating;
    private String providerInternalId;
    /**
     * Set only by the full constructor; instances that Jackson creates keep 0 here and in
     * ratingNormPercentage.
     */
    private int ratingPercentage;
    private float ratingNormPercentage;

    //region JSON constructor
    @JsonCreator
    public ApiRating(@JsonProperty("providerId") int providerId,
                     @JsonProperty("rating") double rating)
    {
        // Name, url, maxRating and providerInternalId remain null or 0 on this path.
        this.providerId = providerId;
        // rounded to one decimal place
        this.rating = NumberUtils.round(rating, 1);

    }
    //endregion

    public ApiRating(int providerId, double rating,
                     String name, String url, int maxRating, String providerInternalId)
    {
        this(providerId, rating);
        this.name = name;
        this.url = url;
        this.maxRating = maxRating;

        // Computed from the constructor argument rather than the rounded field, so 7.46 out of 10
        // gives 74 even though getRating returns 7.5.
        ratingPercentage = getRatingPercentage(rating, maxRating);
        this.ratingNormPercentage = getNormPercentage(ratingPercentage, MAX_STARS);

        this.providerInternalId = providerInternalId;
    }

    public static float getNormPercentage(int percentage, int maxStars)
    {
        // The divisor uses integer division: with 5 stars it is 100/5 = 20, so 84 percent becomes
        // 84/20 = 4.2 stars.
        return (float) percentage/(100/maxStars);
    }

    public static int getRatingPercentage(double rating, int maxRating)
    {
        // Truncates toward zero, so 7.5 out of 10 gives 75 and 2.99 out of 10 gives 29. A rating
        // above its maximum, or a maximum of zero or less, yields 0.
        return maxRating > 0 && rating <= maxRating ? (int) ((rating / maxRating) * 100) : 0;
    }

    public static String getRatingShort(Context context, ApiRating rating)
    {
        if ("RT".equals(rating.getProviderInternalId()))
        {
            return CountryProvider.localizeDigits(String.valueOf(rating.getRatingPercentage()))
                    + context.getString(R.string.percentSign);
        }
        else
        {
            // The OutOf resource must contain the ${a} and ${b} placeholders, which take the
            // localized rating and maximum.
            return context.getString(R.string.OutOf)
                    .replace("${a}", CountryProvider.localizeDigits(String.valueOf(rating.getRating())))
                    .replace("${b}", CountryProvider.localizeDigits(String.valueOf(rating.getMaxRating())));
        }
    }

    public static String getRatingText(Context context, ApiRating rating)
    {
        // Produces "<short rating> – <name>", with an en dash from the character entity and an RTL
        // mark added by UiHelper.
        return UiHelper.prependRtlMark(getRatingShort(context, rating) +
                " " + Html.fromHtml("&#8211;") + " " + rating.getName());
    }

    public static Spanned getRatingTextSpannable(Context context,
                                                 ApiRating rating,
                                                 StringClickSpan.StringClickListener listener)
    {
        // we need to get RatingText as a Spannable
        String ratingText = getRatingText(context, rating);
        Spannable rSpannable = Spannable.Factory.getInstance().newSpannable(ratingText);

        // then add a mandatory style for number of rated stars
        if (!"RT".equals(rating.getProviderInternalId()))
        {
            // Offsets come from the unlocalized String.valueOf lengths, so for rating 7.5 and
            // maxRating 10 the span runs from 3 to 3 + 2 + 1 = 6.
            int start =  String.valueOf(rating.getRating()).length();
            int timesPrint = String.valueOf(rating.getMaxRating()).length();
            timesPrint += start +
                    Html.fromHtml("&#8211;").length();

            rSpannable.setSpan(new RelativeSizeSpan(0.8f), start, timesPrint,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // then add optional style for title clickable item
        if (rating.getUrl() != null && !rating.getUrl().isEmpty())
        {
            // getRatingText always ends with the provider name, so the clickable span covers the
            // last name-length characters.
            int start = rSpannable.length() - rating.getName().length(),
                    end = rSpannable.length();
            rSpannable.setSpan(TextHelper.createStringItemModel(context, listener, rating.getUrl()),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return rSpannable;
    }

    public int getMaxRating()
    {
        return maxRating;
    }

    public String getName()
    {
        return name;
    }

    public int getProviderId()
    {
        return providerId;
    }

    public String getProviderInternalId()
    {
        return providerInternalId;
    }

    public double getRating()
    {
        return rating;
    }

    public float getRatingNormPercentage()
    {
        return ratingNormPercentage;
    }

    public String getUrl()
    {
        return url;
    }

    public void setProviderId(int providerId)
    {
        this.providerId = providerId;
    }

    /**
     * Neither this setter nor setProviderId recomputes ratingPercentage or ratingNormPercentage.
     */
    public void setRating(double rating)
    {
        this.rating = rating;
    }

    public void setRatingNormPercentage(float ratingNormPercentage)
    {
        this.ratingNormPercentage = ratingNormPercentage;
    }

    public int getRatingPercentage() {
        return ratingPercentage;
    }
}
