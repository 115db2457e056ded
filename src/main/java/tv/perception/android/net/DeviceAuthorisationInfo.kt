/*
 * API response carrying the price and terms id for authorising a device. priceText formats them
 * the same way as on ApiDevice, returning null unless both currency and value are present.
 */
package tv.perception.android.net

import com.fasterxml.jackson.annotation.JsonProperty

import app.util2.CountryProvider
import app.util2.NumberUtils

import java.util.Currency

class DeviceAuthorisationInfo : ApiResponse() {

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
            // The decimal count is derived from the value; the assertions rely on the null check
            // because these vars cannot be smart-cast.
            CountryProvider.formatPrice(
                priceCurrency!!,
                priceValue!!,
                NumberUtils.decimalsFor(priceValue!!)
            )
        } else null
}
