/*
 * One route to watch a VOD item, either a direct price or a package, mapped from JSON except for
 * availableUntil, which VodContent.getPricingOptions copies in. Whether the option is purchasable,
 * purchased or enabled is decided on each call against SessionConfig's packages and feature flags.
 * getPricingText turns that state into a button label.
 */
package tv.perception.android.model.vod;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.material.button.MaterialButton;

import java.io.Serializable;
import java.util.Currency;
import java.util.List;

import app.model3.Feature;
import app.model3.ProductType;

import app.session.SessionConfig;

import app.util2.CountryProvider;
import app.util2.NumberUtils;

import tv.perception.android.model.Campaign;
import tv.perception.android.model.PricingType;
import tv.perception.android.model.PromoClip;
import tv.perception.clients.mobile.android.R;

public class VodPricingOption implements Serializable {

    private static final long serialVersionUID = -5876323256675277368L;

    @JsonProperty("type")
    private PricingType type;

    @JsonProperty("leaseTime")
    private long leaseTime;

    @JsonProperty("packageId")
    private String packageId;

    /**
     * Nullable. A null value means the server sent no flag, and isPurchasable then relies only on
     * the local package lookup.
     */
    @JsonProperty("packageActive")
    private Boolean isPackageActive;

    @JsonProperty("priceLabel")
    private String priceLabel;

    @JsonProperty("priceValue")
    private double priceValue;

    @JsonProperty("priceCurrency")
    private Currency currency;

    @JsonProperty("promoClips")
    private List<PromoClip> promoClips;

    @JsonProperty("bitrates")
    private List<Long> bitrates;

    @JsonProperty("authenticationRequired")
    private boolean authenticationRequired;

    @JsonProperty("campaign")
    private Campaign campaign;

    /**
     * Not mapped from JSON. It holds the content's availability as copied in by
     * VodContent.getPricingOptions, and stays 0 until then.
     */
    private long availableUntil;

    public long getAvailableUntil() {
        return availableUntil;
    }

    public List<Long> getBitrates() {
        return bitrates;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public Currency getCurrency() {
        return currency;
    }

    public long getLeaseTime() {
        return leaseTime;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    /**
     * Returns null when no currency was mapped. The number of decimals depends on the value, as
     * chosen by NumberUtils.decimalsFor.
     */
    public String getPriceText() {
        if (currency != null) {
            return CountryProvider.formatPrice(currency, priceValue, NumberUtils.decimalsFor(priceValue));
        } else {
            return null;
        }
    }

    public double getPriceValue() {
        return priceValue;
    }

    /**
     * Chooses one of three labels. An owned option outside rent mode reads Play, and only this
     * branch touches the button, making it visible with a play icon. A purchasable option reads
     * the price, an en dash, then Rent or Play. Anything else fills the package template with the
     * package's short name, or "" if none is found, and with the price unless the type is bypass.
     */
    public String getPricingText(Context context, MaterialButton button, boolean isRent) {
        String text;

        if (isPurchased() && !isRent) {
            text = context.getString(R.string.Play);
            if (button != null) {
                button.setVisibility(View.VISIBLE);
                button.setIconResource(R.drawable.ic_actionbar_play_dark);
            }
        } else if (isPurchasable()) {
            String purchaseOptionString = isRent ? context.getString(R.string.Rent) : context.getString(R.string.Play);
            text = getPriceText() + " \u2013 " + purchaseOptionString;
        } else {
            tv.perception.android.model.Package aPackage = SessionConfig.findPackage(packageId);
            if (type == PricingType.BYPASS_PURCHASE) {
                text = context.getString(R.string.FreeInPackage).replace("${package}", (aPackage != null && aPackage.getShortName() != null) ? aPackage.getShortName() : "");
            } else {
                text = context.getString(R.string.PriceInPackage).replace("${price}", getPriceText() != null ? getPriceText() : "").replace("${package}", (aPackage != null && aPackage.getShortName() != null) ? aPackage.getShortName() : "");
            }
        }

        return text;
    }

    public List<PromoClip> getPromoClips() {
        return promoClips;
    }

    public PricingType getType() {
        return type;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public boolean isBypassPurchase() {
        return type == PricingType.BYPASS_PURCHASE;
    }

    /**
     * Enabled either when purchase is on and the option is purchasable, or when packageId names an
     * active SVOD package. An empty packageId makes the option purchasable, so it depends only on
     * the purchase feature.
     */
    public boolean isEnabled() {
        tv.perception.android.model.Package pack = SessionConfig.findPackageByType(packageId, ProductType.SVOD);
        return (SessionConfig.isFeatureEnabled(Feature.VOD_PURCHASE) && isPurchasable()) || (pack != null && pack.isActive());
    }

    public Boolean isPackageActive() {
        return isPackageActive;
    }

    /**
     * With no packageId the option is purchasable. With one, the SVOD package must be found and
     * active, and a server flag, when present, must also be true. For example, an active package
     * with a false flag gives false.
     */
    public boolean isPurchasable() {
        boolean isPurchasable = true;
        if (!TextUtils.isEmpty(packageId)) {
            tv.perception.android.model.Package pack = SessionConfig.findPackageByType(packageId, ProductType.SVOD);
            isPurchasable = pack != null && pack.isActive();

            if (isPackageActive != null) {
                isPurchasable &= isPackageActive;
            }
        }

        return isPurchasable;
    }

    /**
     * Any positive availableUntil counts as purchased on its own. Otherwise the option must be
     * purchasable and either content is free or the type is bypass. For example, availableUntil 0,
     * type bypass and no packageId gives true.
     */
    public boolean isPurchased() {
        return (isPurchasable()
                && (SessionConfig.isFeatureEnabled(Feature.VOD_CONTENT_IS_FREE)
                || type == PricingType.BYPASS_PURCHASE
        ))
                || availableUntil > 0;
    }

    public void setAvailableUntil(long availableUntil) {
        this.availableUntil = availableUntil;
    }
}
