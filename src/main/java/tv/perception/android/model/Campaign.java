/*
 * Holds a subscription campaign read from JSON and renders its price either as a percentage
 * discount or as a formatted currency amount.
 */
package tv.perception.android.model;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Currency;

import app.util2.CountryProvider;

import tv.perception.clients.mobile.android.R;

/**
 * The listed server keys are skipped when reading JSON, so they never reach this object.
 */
@JsonIgnoreProperties({"validMonth", "ottClients", "testPeriodDays", "testPeriodMonths", "preventSubscription", "subscribedByDefault", "cannotUnsubscribe", "validUntil"})
public class Campaign implements Serializable {

    private static final long serialVersionUID = -7705054227675784744L;

    @JsonProperty("campaignId")
    private int id;

    @JsonProperty("type")
    private Type type;

    @JsonProperty("message")
    private String message;

    @JsonProperty("percent")
    private int percent;

    @JsonProperty("price")
    private double price;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    // A nonzero percent wins over price. With localized digits on, the order is minus, number,
    // percent. Reversed sign order is checked only when localized digits are off, and gives
    // percent, number, minus. Otherwise the raw number sits between minus and percent, so 20 gives
    // the minus string, "20", then the percent string. A zero percent falls through to the
    // currency-formatted price.
    public Spanned getPrice(Context context, Currency currency) {
        if (percent != 0) {
            String percentSign = context.getString(R.string.percentSign);
            String minusSign = context.getString(R.string.minusSign);

            if (CountryProvider.useLocalizedDigits()) {
                return Html.fromHtml(minusSign + CountryProvider.localizeDigits(String.valueOf(percent)) + percentSign);

            } else if (CountryProvider.useReversedSignOrder()) {
                return Html.fromHtml(percentSign + CountryProvider.localizeDigits(String.valueOf(percent)) + minusSign);

            } else {
                return Html.fromHtml(minusSign + percent + percentSign);
            }
        } else {
            return CountryProvider.formatPrice(currency, price);
        }
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        SUBSCRIBED, CANNOT_SUBSCRIBE, PRICE, PERCENT
    }
}
