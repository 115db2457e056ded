/*
 * Holds a purchasable content package as Jackson reads it from JSON, and derives price, interval
 * text and subscription state from it. Price and currency come from the first entry of
 * pricingOptions when that list is non-empty, and otherwise from the deprecated userPrice and
 * currency fields. The interval texts read the same first option. The subscription checks all read
 * the attached Subscription, and several also require the SUBSCRIPTIONS feature in SessionConfig.
 * Formatted strings are built from app string resources through App's context.
 */
package tv.perception.android.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.model.items.ContentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.session.SessionConfig;

import app.model3.Feature;
import app.model3.ProductType;

import app.util2.TextHelper;
import app.util2.CountryProvider;
import app.util2.NumberUtils;

import app.common.CollectionExtensions;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class Package implements Serializable, ContentItem {

    public static final String TAG = "Package";

    private static final long serialVersionUID = 123714660864705309L;

    @JsonProperty("campaign")
    private Campaign campaign;

    @JsonProperty("channelLockedMessage")
    private String channelLockedMessage;

    @JsonProperty("channelsVisibleToAll")
    private boolean channelsVisibleToAll;

    @JsonProperty("description")
    private String description;

    @JsonProperty("endTime")
    private long endTime;

    @JsonProperty("packageId")
    private String id;

    @JsonProperty("images")
    private ArrayList<ApiImage> images;

    @JsonProperty("included")
    private PackageIncludedInfo included;

    @JsonProperty("mediumName")
    private String mediumName;

    @JsonProperty("name")
    private String name;

    @JsonProperty("previewDuration")
    private long previewDuration;

    /**
     * The JSON key telmeViaEnabled fills this field, and isTelmeViaEnabled returns it.
     */
    @JsonProperty("telmeViaEnabled")
    private boolean previewEnabled;

    /**
     * Has no JSON property of its own; setPriceCurrency fills it from the priceCurrency key. It is
     * read only when pricingOptions is null or empty.
     */
    @Deprecated
    private Currency currency;

    @Deprecated
    @JsonProperty("userPriceValue")
    private double userPrice;

    /**
     * Only the first entry is read by the price, currency, interval and id methods.
     */
    @JsonProperty("pricingOptions")
    private List<PackagePricingOption> pricingOptions;

    @JsonProperty("provider")
    private String provider;

    @JsonProperty("shortName")
    private String shortName;

    @JsonProperty("startTime")
    private long startTime;

    @JsonProperty("subscribeButton")
    private SubscribeButton subscribeButton;

    @JsonProperty("subscription")
    private Subscription subscription;

    @JsonProperty("svodLabel")
    private String svodLabel;

    @JsonProperty("svodLockedMessage")
    private String svodLockedMessage;

    @JsonProperty("termsId")
    private Integer termsId;

    /**
     * Stays null unless the JSON supplies types, and isType and addType need it to be set.
     */
    @JsonProperty("types")
    private HashSet<ProductType> types;

    /**
     * Jackson fills this through setVisible for the visible key.
     */
    private boolean visible;

    /**
     * True only when the SUBSCRIPTIONS feature is on and the subscription can be modified. The
     * feature check runs first, so the subscription is not consulted when the feature is off.
     */
    public boolean allowsSubscriptions() {
        return SessionConfig.isFeatureEnabled(Feature.SUBSCRIPTIONS) && canModifySubscription();
    }

    /**
     * Needs a subscription to be set, since the result comes straight from it.
     */
    public boolean canModifySubscription() {
        return getSubscription().canModify();
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * Returns 0 when there is no campaign, the same id that hasCampaign treats as no campaign.
     */
    public int getCampaignId() {
        if (campaign != null) {
            return campaign.getId();
        } else {
            return 0;
        }
    }

    public String getChannelLockedMessage() {
        return channelLockedMessage;
    }

    /**
     * The first pricing option's currency takes priority over the one set from priceCurrency,
     * which is used only when pricingOptions is null or empty.
     */
    public Currency getCurrency() {
        if (CollectionExtensions.isNullOrEmpty(pricingOptions)) {
            return currency;
        } else {
            return pricingOptions.get(0).getCurrency();
        }
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads only the first image and returns 0 when there is none.
     */
    public int getImageAverageColor() {
        if (images != null && images.size() > 0) {
            return images.get(0).getResolvedAverageColor();
        }

        return 0;
    }

    public String getImageUrl() {
        if (images == null || images.isEmpty()) {
            return null;
        }

        return images.get(0).getUrl();
    }

    public PackageIncludedInfo getIncluded() {
        return included;
    }

    /**
     * Yearly uses a fixed string, while monthly, weekly and daily are pluralized by the option's
     * interval count. For example, a monthly option with count 3 picks the form of
     * monthlyPricingOptionDesc for 3. Returns null when there are no pricing options, no interval,
     * or an interval outside these four.
     */
    public String getIntervalStringDescription() {
        if (!CollectionExtensions.isNullOrEmpty(pricingOptions)) {
            final PackagePricingOption pricingOption = pricingOptions.get(0);
            final PackagePricingOption.Interval interval = pricingOption.getInterval();
            if (interval == null) {
                return null;
            }

            switch (interval) {
                case YEARLY:
                    return App.getAppContext().getString(R.string.yearlyPricingOptionDesc);
                case MONTHLY:
                    return TextHelper.pluralize("monthlyPricingOptionDesc", pricingOption.getIntervalCount(), false);
                case WEEKLY:
                    return TextHelper.pluralize("weeklyPricingOptionDesc", pricingOption.getIntervalCount(), false);
                case DAILY:
                    return TextHelper.pluralize("dailyPricingOptionDesc", pricingOption.getIntervalCount(), false);
            }
        }

        return null;
    }

    public String getMediumName() {
        return mediumName;
    }

    public String getName() {
        return name;
    }

    public long getPreviewDuration() {
        return previewDuration;
    }

    /**
     * Picks the per-day, per-week, per-month or per-year template by the first option's interval.
     * Each literal ${price} in it is replaced with getPriceString(false). Returns null under the
     * same conditions as getIntervalStringDescription.
     */
    public String getPricePerIntervalString() {
        if (!CollectionExtensions.isNullOrEmpty(pricingOptions)) {
            final PackagePricingOption.Interval interval = pricingOptions.get(0).getInterval();

            if (interval == null) {
                return null;
            }

            switch (interval) {
                case DAILY:
                    return App.getAppContext().getString(R.string.PricePerDay).replace("${price}", getPriceString(false));
                case WEEKLY:
                    return App.getAppContext().getString(R.string.PricePerWeek).replace("${price}", getPriceString(false));
                case MONTHLY:
                    return App.getAppContext().getString(R.string.PricePerMonth).replace("${price}", getPriceString(false));
                case YEARLY:
                    return App.getAppContext().getString(R.string.PricePerYear).replace("${price}", getPriceString(false));
            }
        }

        return null;
    }

    /**
     * Formats the user price in the package currency.
     *
     * @return the formatted price, or an empty string when no currency is known
     */
    public String getPriceString(boolean showCents) {
        // Currency and price both go through the getters, so they come from the same source: the
        // first pricing option, or else the deprecated fields.
        final Currency currency = getCurrency();
        final double price = getUserPrice();
        if (currency != null) {
            // The last argument is true only when showCents is set and NumberUtils.isWhole reports
            // the price as whole; when showCents is false it is always false.
            return CountryProvider.formatPrice(currency, price, showCents && NumberUtils.isWhole(price));
        }
        return "";
    }

    public Integer getPricingOptionId() {
        // Returns null when pricingOptions is null or empty.
        return pricingOptions == null || pricingOptions.isEmpty() ? null : pricingOptions.get(0).getId();
    }

    public String getProvider() {
        return provider;
    }

    public String getShortName() {
        return shortName;
    }

    public long getStartTime() {
        return startTime;
    }

    public SubscribeButton getSubscribeButton() {
        return subscribeButton;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public String getSvodLabel() {
        return svodLabel;
    }

    public String getSvodLockedMessage() {
        return svodLockedMessage;
    }

    public Integer getTermsId() {
        return termsId;
    }

    public HashSet<ProductType> getTypes() {
        return types;
    }

    /**
     * Mirrors getCurrency. It returns the first pricing option's userPriceValue, or else the
     * deprecated userPrice, which stays 0.0 when the JSON gave none.
     */
    public double getUserPrice() {
        if (CollectionExtensions.isNullOrEmpty(pricingOptions)) {
            return userPrice;
        } else {
            return pricingOptions.get(0).getUserPriceValue();
        }
    }

    /**
     * Requires the SUBSCRIPTIONS feature, a campaign and a non-zero campaign id, so a campaign
     * with id 0 counts as none.
     */
    public boolean hasCampaign() {
        return SessionConfig.isFeatureEnabled(Feature.SUBSCRIPTIONS)
                && (campaign != null) && (campaign.getId() != 0);
    }

    /**
     * A null billedUntil counts as valid. Otherwise it must be strictly after now, so a
     * billedUntil equal to the current millisecond already fails.
     */
    public boolean hasValidBilling() {
        final Long billedUntil = getSubscription().getBilledUntil();
        return billedUntil == null || billedUntil > System.currentTimeMillis();
    }

    public boolean isActive() {
        return getSubscription().isActive();
    }

    /**
     * Requires both the subscription's billed flag and a billing end that has not passed.
     */
    public boolean isBilled() {
        return getSubscription().isBilled() && hasValidBilling();
    }

    /**
     * True when the subscription is still active and within valid billing but not billed. For
     * example, active, not billed, with billedUntil tomorrow gives true; with billedUntil
     * yesterday it gives false.
     */
    public boolean isCanceled() {
        return isActive() && !getSubscription().isBilled() && hasValidBilling();
    }

    public boolean isChannelsVisibleToAll() {
        return channelsVisibleToAll;
    }

    /**
     * Checked in order: a non-empty description, then allowsSubscriptions, then a subscribe button
     * with a non-empty URL. The first condition that holds returns true.
     */
    public boolean isEnabled() {
        if (!TextUtils.isEmpty(description)) {
            return true;
        } else if (allowsSubscriptions()) {
            return true;
        } else {
            return subscribeButton != null && !TextUtils.isEmpty(subscribeButton.getUrl());
        }
    }

    public boolean isTelmeViaEnabled() {
        return previewEnabled;
    }

    /**
     * Needs types to be non-null, since it is not checked here.
     */
    public boolean isType(ProductType type) {
        return types.contains(type);
    }

    /**
     * Both bounds are inclusive epoch-millisecond comparisons, and the current time is read
     * separately for each bound.
     */
    public boolean isValid() {
        return System.currentTimeMillis() >= startTime && System.currentTimeMillis() <= endTime;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Adds to the same set that getTypes returns, so types must already exist.
     */
    public void addType(ProductType type) {
        this.types.add(type);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String packageId) {
        this.id = packageId;
    }

    public void setName(String packageName) {
        this.name = packageName;
    }

    @JsonSetter("priceCurrency")
    @SuppressWarnings("unused")
    public void setPriceCurrency(String priceCurrency) {
        // A null code falls back to the currency of the default locale. Currency.getInstance
        // throws IllegalArgumentException for a code it does not recognize, and that exception is
        // not caught here.
        if (priceCurrency != null) {
            this.currency = Currency.getInstance(priceCurrency);
        } else {
            this.currency = Currency.getInstance(Locale.getDefault());
        }
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    @JsonSetter("visible")
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
