package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Currency;

/**
 * One way to pay for a package: the price per billing interval and how many intervals one payment
 * covers.
 */
public class PackagePricingOption implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Interval {
        DAILY,
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("userPriceValue")
    private double userPriceValue;
    @JsonProperty("priceCurrency")
    private Currency currency;
    @JsonProperty("interval")
    private Interval interval;
    @JsonProperty("intervalCount")
    private int intervalCount;

    public Integer getId() {
        return id;
    }

    public double getUserPriceValue() {
        return userPriceValue;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Interval getInterval() {
        return interval;
    }

    public int getIntervalCount() {
        return intervalCount;
    }
}
