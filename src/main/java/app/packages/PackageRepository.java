/*
 * Wraps the blocking ApiClient package and subscription calls in RxJava Observables built with
 * Observable.create. Nothing runs until subscription, and then each subscriber triggers its own
 * request on whatever scheduler the caller applies. A response with error type 0 emits exactly one
 * value and then completes. Any other error type ends the stream with an ApiException that carries
 * the error type and message. Subscription changes emit a SubscriptionResult that records the mode
 * and flags that were sent.
 */
package app.packages;

import rx.Emitter;
import rx.Observable;

import java.io.Serializable;
import java.util.List;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PackageResponse;
import tv.perception.android.net.PackagesResponse;

public class PackageRepository {

	private static void fetchAllPackages(Emitter emitter) {
		PackagesResponse packagesResponse = ApiClient.getAllPackages();

		// Error type 0 is the success case. Only then are packages emitted, followed by
		// onCompleted.
		if (packagesResponse.getErrorType() == 0) {
			emitter.onNext(packagesResponse.getPackages());
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(packagesResponse.getErrorType(), packagesResponse.getError()));
		}
	}

	private static void fetchPackage(String packageId, Emitter emitter) {
		PackageResponse packageResponse = ApiClient.getPackage(packageId);

		// Follows the same success rule as fetchAllPackages, but emits a single Package.
		if (packageResponse.getErrorType() == 0) {
			emitter.onNext(packageResponse.getPackage());
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(packageResponse.getErrorType(), packageResponse.getError()));
		}
	}

	/**
	 * The package id, pricing option, campaign and user price come from selectedPackage. The mode
	 * and the three flags are passed through unchanged.
	 */
	private static void manageSubscription(Package selectedPackage, String subscriptionMode, boolean autoRenew, boolean amAutoRenew, boolean saleTypeUpdate, Emitter emitter) {
		ApiResponse subscriptionResponse = ApiClient.manageSubscription(
				selectedPackage.getId(),
				selectedPackage.getPricingOptionId(),
				selectedPackage.getCampaignId(),
				subscriptionMode,
				selectedPackage.getUserPrice(),
				autoRenew,
				amAutoRenew,
				saleTypeUpdate
		);
		if (subscriptionResponse.getErrorType() == 0) {
			// When amAutoRenew is set, the package list is requested again before the result is
			// emitted. Its response is not passed on.
			if (amAutoRenew) {
				ApiClient.getAllPackages();
			}
			// The third field, updateSales, receives saleTypeUpdate.
			emitter.onNext(new SubscriptionResult(subscriptionMode, autoRenew, saleTypeUpdate));
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(subscriptionResponse.getErrorType(), subscriptionResponse.getError()));
		}
	}

	public Observable<List<Package>> loadAllPackages(Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			fetchAllPackages(emitter);
		}, backpressureMode);
	}

	public Observable<Package> loadPackage(String packageId, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			fetchPackage(packageId, emitter);
		}, backpressureMode);
	}

	public Observable<SubscriptionResult> subscribe(final Package selectedPackage, final String subscriptionMode, final boolean autoRenew, final boolean amAutoRenew, final boolean saleTypeUpdate, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			manageSubscription(selectedPackage, subscriptionMode, autoRenew, amAutoRenew, saleTypeUpdate, emitter);
		}, backpressureMode);
	}

	/**
	 * An immutable record of a successful subscription change, holding the values that were sent
	 * rather than any returned by the server.
	 */
	public static class SubscriptionResult implements Serializable {

		private final String subscriptionMode;
		private final boolean autoRenew;
		private final boolean updateSales;

		public SubscriptionResult(String subscriptionMode, boolean autoRenew, boolean updateSales) {
			this.subscriptionMode = subscriptionMode;
			this.autoRenew = autoRenew;
			this.updateSales = updateSales;
		}

		public String getSubscriptionMode() {
			return subscriptionMode;
		}

		public boolean getAutoRenew() {
			return autoRenew;
		}
	}
}
