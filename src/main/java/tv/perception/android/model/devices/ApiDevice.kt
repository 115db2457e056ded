/*
 * Device record read from JSON by Jackson, with each field bound to the key of the same name and
 * all of them nullable. priceText joins the currency and value into one display string.
 */
package tv.perception.android.model.devices

import com.fasterxml.jackson.annotation.JsonProperty

import app.model.items.ContentItem

import app.util2.CountryProvider
import app.util2.NumberUtils

import java.util.Currency

class ApiDevice : ContentItem {

    /**
     * Starts at 0 rather than null, so a response without this key leaves 0.
     */
    @JsonProperty("id")
    var id: Int? = 0

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("authenticationType")
    var authenticationType: AuthenticationType? = null

    @JsonProperty("type")
    var type: DeviceType? = null

    @JsonProperty("lastIp")
    var lastIp: String? = null

    @JsonProperty("lastProfileGuid")
    var lastProfileGuid: Long? = null

    @JsonProperty("lastActiveTime")
    var lastActiveTime: Long? = null

    @JsonProperty("priceCurrency")
    var priceCurrency: Currency? = null

    @JsonProperty("priceValue")
    var priceValue: Double? = null

    @JsonProperty("termsId")
    var termsId: Int? = null

    /**
     * Returns the price formatted with its currency, or null if either is missing.
     */
    val priceText: String?
        get() = if (priceCurrency != null && priceValue != null) {
            // The decimal count comes from the value itself. The non-null assertions depend on the
            // check above, because mutable vars cannot be smart-cast.
            CountryProvider.formatPrice(
                priceCurrency!!,
                priceValue!!,
                NumberUtils.decimalsFor(priceValue!!)
            )
        } else null
}
