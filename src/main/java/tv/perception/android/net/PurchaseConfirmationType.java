package tv.perception.android.net;

/**
 * How the platform wants purchases and subscriptions confirmed; sent as
 * "purchaseConfirmationType" in the platform information.
 */
public enum PurchaseConfirmationType
{
	PASSWORD,
	PIN,
	OTP
}
