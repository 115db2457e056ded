package app.voddata;

import rx.Emitter;
import rx.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.model.items.ContentItem;
import app.model3.HomeSection;
import app.model3.ServiceCategory;
import app.session.SessionConfig;

import kj.PurchaseResult;

import tv.perception.android.model.ApiContent;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Terms;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ContentCategoryResponse;
import tv.perception.android.net.TextResponse;
import tv.perception.android.net.VodPurchaseResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.android.net.request.ContentRequest;

/**
 * VOD calls of the details and purchase screens: the content itself, its recommended categories,
 * purchase and its terms, rating, sharing and the watched flag. Every request runs when the observable is subscribed; an
 * errorType of 0 emits once and completes, any other value ends in onError with an ApiException.
 */
public class VodRepository {

	private static void fetchContent(int contentId, boolean retry, Emitter emitter) {
		HashSet<Integer> contentIds = new HashSet<>();
		contentIds.add(contentId);
		VodResponse response = ApiClient.getVodContent(contentIds);

		if (response.getErrorType() == 0) {
			// A response without the requested content completes without emitting.
			if (response.getContents() != null) {
				for (VodContent content : response.getContents()) {
					if (content.getId() == contentId) {
						content.setRetry(retry);
						emitter.onNext(content);
						break;
					}
				}
			}
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		}
	}

	/**
	 * Only CONTENT_CATEGORY entries are requested, for this content. Categories that come back
	 * without any item are left out.
	 */
	private static void fetchCategories(List<ApiContentCategory> categories, int contentId, boolean restricted, Emitter emitter) {
		List<Integer> categoryIds = new ArrayList<>();
		for (ApiContentCategory category : categories) {
			if (category.getType() == HomeSection.CONTENT_CATEGORY) {
				categoryIds.add(category.getCategoryId());
			}
		}

		List<ApiContentCategory> loadedCategories = new ArrayList<>();
		if (!categoryIds.isEmpty()) {
			ContentCategoryResponse response = ApiClient.getCategory(categoryIds, new ContentRequest(ServiceCategory.VOD, contentId), restricted);
			if (response.getErrorType() != 0) {
				emitter.onError(new ApiException(response.getErrorType(), response.getError()));
				return;
			}
			if (response.getContentCategories() != null) {
				for (ApiContentCategory category : response.getContentCategories()) {
					List<ContentItem> items = toContentItems(category.getContents());
					if (!items.isEmpty()) {
						category.setResponseData(items);
						loadedCategories.add(category);
					}
				}
			}
		}
		emitter.onNext(loadedCategories);
		emitter.onCompleted();
	}

	/**
	 * Programmes win over VOD when an entry has both; entries with neither are dropped.
	 */
	private static List<ContentItem> toContentItems(List<ApiContent> contents) {
		List<ContentItem> items = new ArrayList<>();
		if (contents != null) {
			for (ApiContent content : contents) {
				if (content.getEpg() != null) {
					items.add(content.getEpg());
				} else if (content.getVod() != null) {
					items.add(content.getVod());
				}
			}
		}
		return items;
	}

	/**
	 * With confirm false the platform only checks the purchase and tells how it would be charged;
	 * with confirm true it carries the purchase out. The password (or PIN) is passed on unchanged
	 * so that the confirmation step can send it again.
	 */
	private static void purchase(VodContent content, VodPricingOption pricingOption, String password, boolean confirm, Emitter emitter) {
		VodPurchaseResponse response = ApiClient.purchaseVodContent(content.getId(), pricingOption.getPriceValue(),
				pricingOption.getPackageId(), password, confirm);

		if (response.getErrorType() == 0) {
			emitter.onNext(new PurchaseResponse(content, pricingOption, password, response.getPurchaseType()));
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		}
	}

	private static void setSharing(int contentId, boolean shared, Emitter emitter) {
		ApiResponse response = ApiClient.setVodSharing(contentId, shared);

		if (response.getErrorType() == 0) {
			emitter.onNext(shared);
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		}
	}

	private static void rate(int contentId, int rating, Emitter emitter) {
		ApiResponse response = ApiClient.setVodRating(contentId, rating);

		if (response.getErrorType() == 0) {
			emitter.onNext(rating);
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		}
	}

	private static void markWatched(int contentId, boolean watched, Emitter emitter) {
		ApiResponse response = ApiClient.markWatched(ServiceCategory.VOD, contentId, watched);

		if (response.getErrorType() == 0) {
			emitter.onNext(response);
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		}
	}

	/**
	 * ApiClient keeps loaded terms in SessionConfig; the stored terms are emitted.
	 */
	private static void fetchTerms(int termsId, Emitter emitter) {
		TextResponse response = ApiClient.getTerms(termsId);

		if (response.getErrorType() == 0) {
			Terms terms = SessionConfig.getTerms(termsId);
			if (terms != null) {
				emitter.onNext(terms);
			}
			emitter.onCompleted();
		} else {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		}
	}

	/**
	 * The emitted content carries the retry flag, so the caller can tell a second load from the
	 * first.
	 */
	public Observable<VodContent> fetchContent(int contentId, boolean retry, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			fetchContent(contentId, retry, emitter);
		}, backpressureMode);
	}

	public Observable<List<ApiContentCategory>> fetchCategories(List<ApiContentCategory> categories, int contentId, boolean restricted) {
		return Observable.create(emitter -> {
			fetchCategories(categories, contentId, restricted, emitter);
		}, Emitter.BackpressureMode.BUFFER);
	}

	public Observable<PurchaseResponse> purchase(VodContent content, VodPricingOption pricingOption, String password, boolean confirm, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			purchase(content, pricingOption, password, confirm, emitter);
		}, backpressureMode);
	}

	/**
	 * The purchase terms with the given id; they are kept in SessionConfig afterwards.
	 */
	public Observable<Terms> fetchTerms(int termsId, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			fetchTerms(termsId, emitter);
		}, backpressureMode);
	}

	/**
	 * Shares the purchased content with the other profiles, or stops sharing it; emits the new
	 * state.
	 */
	public Observable<Boolean> setBookmark(int contentId, boolean shared, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			setSharing(contentId, shared, emitter);
		}, backpressureMode);
	}

	/**
	 * Emits the rating that was stored.
	 */
	public Observable<Integer> rate(int contentId, int rating, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			rate(contentId, rating, emitter);
		}, backpressureMode);
	}

	public Observable<ApiResponse> markWatched(int contentId, boolean watched, Emitter.BackpressureMode backpressureMode) {
		return Observable.create(emitter -> {
			markWatched(contentId, watched, emitter);
		}, backpressureMode);
	}

	/**
	 * The outcome of a purchase request: what was bought, with which option and password, and how
	 * the platform charges it.
	 */
	public static class PurchaseResponse implements Serializable {

		private final VodContent content;
		private final VodPricingOption pricingOption;
		private final String password;
		private final PurchaseResult result;

		public PurchaseResponse(VodContent content, VodPricingOption pricingOption, String password, PurchaseResult result) {
			this.content = content;
			this.pricingOption = pricingOption;
			this.password = password;
			this.result = result;
		}

		public VodContent getContent() {
			return content;
		}

		public VodPricingOption getPricingOption() {
			return pricingOption;
		}

		public String getPassword() {
			return password;
		}

		public PurchaseResult getResult() {
			return result;
		}
	}
}
