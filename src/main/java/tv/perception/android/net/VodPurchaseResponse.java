/*
 * Carries the purchase type read from the JSON key purchaseType, alongside whatever the
 * ApiResponse base holds.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import kj.PurchaseResult;

public class VodPurchaseResponse extends ApiResponse {
	@JsonProperty("purchaseType")
	private PurchaseResult purchaseType;

	public PurchaseResult getPurchaseType() {
		return purchaseType;
	}
}
