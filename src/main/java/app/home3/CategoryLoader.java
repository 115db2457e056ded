/*
 * Builds RxJava 1 observables that load home-screen categories and emit them as ApiContentCategory
 * objects filled with their content. fetchHomeCategories gets the home category list, first
 * initializing the session if it is locked. It passes the whole list to the view, then emits one
 * single-category list per category. buildCategoryObservableByType routes each list by its first
 * category's type to a last-watched, rented-content, recent-recordings, content-category or
 * pass-through loader. The fetch methods make blocking ApiClient calls inside Observable.create,
 * so the subscriber's scheduler decides their thread, and results are written onto the category
 * objects before emission.
 */
package app.home3;

import androidx.core.util.Pair;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

import app.model.items.ContentItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mycontent.MyContentManager;

import app.session.Session;
import app.session.SessionConfig;

import tv.perception.android.model.ApiContent;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.CategoriesResponse;
import tv.perception.android.net.ContentCategoryResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.PvrSchedulesResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.clients.mobile.android.R;

import app.model3.Feature;
import app.model3.HomeSection;

import app.util2.FileLogger;
import app.util2.UiHelper;

/**
 * Loads the different types of home categories.
 */
public class CategoryLoader {

    /**
     * Nothing runs until subscription; the lambda then runs on the subscribing thread. The mode
     * decides how emissions are queued or dropped for a slower subscriber.
     */
    private Observable<ApiContentCategory> buildDefaultObservable(ApiContentCategory category, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchEmitCategory(category, emitter), mode);
    }

    private Observable<ApiContentCategory> buildRecentRecordingsObservable(ApiContentCategory category, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchRecentRecordings(category, emitter), mode);
    }

    private Observable<ApiContentCategory> buildRentedContentObservable(ApiContentCategory category, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchRentedContent(category, emitter), mode);
    }

    /**
     * Used for types without a dedicated loader: it emits the category without a request, so its
     * response data stays as it was.
     */
    private static void fetchEmitCategory(ApiContentCategory category, Emitter emitter) {
        emitter.onNext(category);
        emitter.onCompleted();
    }

    /**
     * With PVR off or no login only onCompleted() is called. On success onCompleted() runs twice, and an API error is
     * only logged, never passed to onError.
     */
    private static void fetchRecentRecordings(ApiContentCategory category, Emitter emitter) {
        if (SessionConfig.isFeatureEnabled(Feature.PVR) && Session.isLoggedIn()) {

            // Both size arguments read the same dimension resource.
            PvrRecordingsResponse recResponse = ApiClient.listRecentRecordings(
                    UiHelper.getDimensionOffset(R.dimen.list_item_advanced_image_size),
                    UiHelper.getDimensionOffset(R.dimen.list_item_advanced_image_size));

            // The schedules are fetched only to compute the category's refresh time below.
            PvrSchedulesResponse schedulesResponse = ApiClient.listSchedules();

            // Both requests must succeed before anything is emitted.
            if (recResponse.getErrorType() == 0 &&
                    schedulesResponse.getErrorType() == 0) {
                ArrayList<PvrRecording> recordings = recResponse.getRecordings();

                // Null recordings leave the response data null, not empty; HomePresenterImpl's
                // observer reports such a positioned category through onEmptyCategory.
                ArrayList<ContentItem> contentItemArrayList = null;
                if (recordings != null) {
                    // The copy widens the element type to ContentItem, which PvrRecording must
                    // extend for this to compile.
                    contentItemArrayList = new ArrayList<ContentItem>(recordings);
                }

                category.setResponseData(contentItemArrayList);
                // The refresh time is derived from the schedules, not from the recordings.
                category.setRefreshAtTimestamp(category.getPvrScheduleRefreshAtTimestamp(schedulesResponse.getSchedules()));
                emitter.onNext(category);
                emitter.onCompleted();
            } else {
                FileLogger.handleError(new ApiException(recResponse.getErrorType(), recResponse.getError()));
            }
        }

        emitter.onCompleted();
    }

    private static void fetchRentedContent(ApiContentCategory category, Emitter emitter) {
        // Same gating as the recordings: with VOD off or no login, only onCompleted() is called.
        if (SessionConfig.isFeatureEnabled(Feature.VOD) && Session.isLoggedIn()) {
            VodResponse response = ApiClient.getPurchasedVodContent();

            if (response.getErrorType() == 0) {

                // The category method returns the list to show as first and the refresh timestamp
                // as second.
                Pair<List<VodContent>, Long> contentWithRefresh = category.getVodsWithRefreshAtTimestamp(response.getContents());

                long refreshTimeStamp = contentWithRefresh.second;
                ArrayList<ContentItem> contents = new ArrayList<>(contentWithRefresh.first);

                category.setResponseData(contents);
                category.setRefreshAtTimestamp(refreshTimeStamp);
                // The total comes from the response and not from the size of contents.
                category.setTotalContents(response.getTotalContents());
                emitter.onNext(category);
                emitter.onCompleted();
            } else {
                // The error is only logged, so the subscriber sees plain completion and a failing
                // rented row does not end the home load.
                FileLogger.handleError(new ApiException(response.getErrorType(), response.getError()));
            }
        }

        emitter.onCompleted();
    }

    /**
     * Used for PROMOTIONS and CONTENT_CATEGORY lists, where all categories of the list share one
     * batched request.
     */
    public Observable<ApiContentCategory> buildCategoriesObservable(List<ApiContentCategory> categoryList, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchContentCategories(categoryList, emitter), mode);
    }

    /**
     * Emits lists, each holding exactly one category.
     */
    public Observable<List<ApiContentCategory>> buildHomeCategoriesObservable(HomeView homeView, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchHomeCategories(homeView, emitter), mode);
    }

    public Observable<ApiContentCategory> buildCategoryPageObservable(int categoryId, int categoryItemCount, int pageSize, int position, HomePresenterImpl.LoadAction action, boolean finishOnError, Emitter.BackpressureMode mode) {
        return Observable.create(emitter -> fetchCategoryPage(categoryId, categoryItemCount, pageSize, position, action, finishOnError, emitter), mode);
    }

    /**
     * Wraps the category in a one-element list so a reload goes through the same type dispatch as
     * the home load.
     */
    public Observable<ApiContentCategory> buildSingleCategoryObservable(ApiContentCategory category, LastWatchedLoader lastWatchedLoader, Emitter.BackpressureMode mode) {
        List<ApiContentCategory> categories = new ArrayList<>();
        categories.add(category);
        return buildCategoryObservableByType(categories, lastWatchedLoader, mode);
    }

    private static void fetchContentCategories(List<ApiContentCategory> items, Emitter emitter) {

        // Collects the ids of categories with a negative position. fetchHomeCategories gives the
        // MyContent profile category -1, so these are emitted without their response data being
        // set.
        List<Integer> emitList = new ArrayList<>();

        // The LinkedHashMap removes duplicate ids but keeps request order, and the first
        // occurrence's action wins. Example: ids [5, 7, 5] give keys [5, 7] with the action of the
        // first 5.
        Map<Integer, HomePresenterImpl.LoadAction> categoryActionMap = new LinkedHashMap<>();
        for (ApiContentCategory category : items) {
            if (!categoryActionMap.containsKey(category.getCategoryId())) {
                categoryActionMap.put(category.getCategoryId(), category.getRequestAction());
            }
            if (category.getPositionedAt() < 0) {
                emitList.add(category.getCategoryId());
            }
        }

        if (!categoryActionMap.isEmpty()) {
            // One request covers every distinct requested id.
            ContentCategoryResponse contentCategoryResponse = ApiClient.getCategory(new ArrayList<>(categoryActionMap.keySet()), 0, 25, true);
            // On an error or an empty result only the final onCompleted() is called.
            if (contentCategoryResponse.getErrorType() == 0
                    && contentCategoryResponse.getContentCategories() != null
                    && !contentCategoryResponse.getContentCategories().isEmpty()) {

                // retrieve my_home category separately when necessary
                ContentCategoryResponse profileResponse = null;
                // The profile id is the one stored by fetchHomeCategories. It is fetched again in
                // a separate request only when it is among the requested ids.
                if (categoryActionMap.containsKey(MyContentManager.MyContentOps.getProfileId())) {
                    List<Integer> categories = new ArrayList<>();
                    categories.add(MyContentManager.MyContentOps.getProfileId());
                    profileResponse = ApiClient.getCategory(categories, 0, 0, false);
                }

                // finally, re-structure categories
                for (ApiContentCategory category : contentCategoryResponse.getContentCategories()) {
                    // Positions live on the requested objects, so each response category takes the
                    // position of the first requested category with the same id. A response
                    // category with no match keeps its own value.
                    for (ApiContentCategory requestedCategory : items) {
                        if (category.getCategoryId() == requestedCategory.getCategoryId()) {
                            category.setPositionedAt(requestedCategory.getPositionedAt());
                            break;
                        }
                    }

                    // For the profile category, contents stays null when the profile request
                    // failed or returned no categories, which skips the response-data step below.
                    List<ApiContent> contents = null;
                    if (category.getCategoryId() == MyContentManager.MyContentOps.getProfileId()) {
                        // only the first category of the MyContent profile is used
                        if (profileResponse != null && profileResponse.getErrorType() == 0) {
                            ArrayList<ApiContent> homeChildren = new ArrayList<>();
                            if (profileResponse.getContentCategories() != null) {
                                contents = profileResponse.getContentCategories().get(0).getContents();
                                if (contents != null) {
                                    homeChildren.addAll(contents);
                                }
                            }
                            // MyContentOps receives its own copy of the profile contents; an empty
                            // list is stored when the profile category has none.
                            MyContentManager.MyContentOps.setContents(new ArrayList<>(homeChildren));
                        }
                    } else {
                        contents = category.getContents();
                    }

                    // Categories in emitList, such as the profile at -1, get neither response data
                    // nor a request action. The presenter then calls only onCategoryReceived for
                    // them.
                    if (contents != null && !emitList.contains(category.getCategoryId())) {
                        List<ContentItem> contentItems = ApiContent.getContentObjects(contents);
                        category.setResponseData(contentItems);
                        category.setRequestAction(categoryActionMap.get(category.getCategoryId()));
                    }

                    // Every response category is emitted, whether or not its data was set.
                    emitter.onNext(category);
                }
            }
        }

        // A single completion ends every outcome; API errors here are not forwarded.
        emitter.onCompleted();
    }

    private static void fetchHomeCategories(HomeView homeView, Emitter emitter) {
        // A locked session is initialized once and checked again. If it is still locked, onError
        // is called and the method returns without onCompleted().
        if (SessionConfig.isLocked()) {
            ApiResponse response = ApiClient.initialize(true, true, true);
            if (SessionConfig.isLocked()) {
                // still locked after initialization
                emitter.onError(new ApiException(response.getErrorType(), response.getError()));
                return;
            }
        }

        // The response can be either of two classes, and the branches below read the home list
        // from whichever one arrives.
        ApiResponse response = ApiClient.getHomeCategory();

        if (response.getErrorType() == 0) {

            List<ApiContentCategory> homeContentCategories = null;
            List<ApiContentCategory> myContentCategories = null;

            // Only CategoriesResponse carries MyContent categories. With a
            // ContentCategoryResponse, myContentCategories stays null and no profile list is
            // emitted.
            if (response instanceof CategoriesResponse) {
                myContentCategories = ((CategoriesResponse) response).getMyContentCategories();
                homeContentCategories = ((CategoriesResponse) response).getHomeScreenCategories();
            } else if (response instanceof ContentCategoryResponse) {
                homeContentCategories = ((ContentCategoryResponse) response).getContentCategories();
            }

            // A null home list ends the stream with onCompleted() and no emissions.
            if (homeContentCategories != null) {
                // The view gets the full unfiltered list, including skipped types, before any
                // per-category list is emitted. This call runs on the thread doing the request.
                homeView.onHomeCategories(homeContentCategories);

                // at counts only kept categories, so positions stay contiguous. Example: types [X,
                // null, VOD_ROOT_CATEGORIES, Y] give X position 0 and Y position 1.
                int at = 0;
                List<ApiContentCategory> categories = new ArrayList<>();
                for (ApiContentCategory category : homeContentCategories) {
                    HomeSection sectionType = category.getType();
                    if (sectionType == null || sectionType == HomeSection.VOD_ROOT_CATEGORIES) {
                        continue;
                    }
                    category.setPositionedAt(at);
                    categories.add(category);
                    at++;
                }

                if (myContentCategories != null && !myContentCategories.isEmpty()) {
                    List<ApiContentCategory> profileCategories = new ArrayList<>();
                    // Only the first MyContent category is used. Its id becomes the profile id
                    // that fetchContentCategories looks for, and -1 puts it in that method's
                    // emitList.
                    ApiContentCategory profileCategory = myContentCategories.get(0);
                    MyContentManager.MyContentOps.setProfileId(profileCategory.getCategoryId());
                    profileCategory.setPositionedAt(-1);
                    profileCategories.add(profileCategory);
                    // The profile list is passed to onNext before the home lists; each list holds one
                    // category, so every category gets its own loader.
                    emitter.onNext(profileCategories);
                }

                for (ApiContentCategory category : categories) {
                    List<ApiContentCategory> homeCategories = new ArrayList<>();
                    homeCategories.add(category);
                    emitter.onNext(homeCategories);
                }
            }
        } else {
            emitter.onError(new ApiException(response.getErrorType(), response.getError()));
        }
        emitter.onCompleted();
    }

    private static void fetchCategoryPage(int categoryId, int categoryItemCount, int pageSize, int position, HomePresenterImpl.LoadAction action, boolean finishOnError, Emitter emitter) {
        // The count and page size are passed to the request unchanged.
        ContentCategoryResponse response = ApiClient.getCategory(categoryId, categoryItemCount, pageSize);

        if (response.getErrorType() == 0) {
            // get(0) throws if the list is empty; null contents leave only the final onCompleted() call.
            if (response.getContentCategories() != null &&
                    response.getContentCategories().get(0) != null) {

                // The caller's position and action are stamped on the category so the presenter's
                // observer can pass them to HomeView.onCategoryUpdated.
                ApiContentCategory category = response.getContentCategories().get(0);
                category.setPositionedAt(position);
                category.setRequestAction(action);

                List<ApiContent> contents = category.getContents();
                // With null contents, nothing is emitted and the stream only completes.
                if (contents != null) {
                    List<ContentItem> contentItems = ApiContent.getContentObjects(contents);
                    category.setResponseData(contentItems);
                    emitter.onNext(category);
                }
            }
        } else {
            ApiException error = new ApiException(response.getErrorType(), response.getError());
            // With finishOnError the failure is logged and the stream completes normally;
            // otherwise it goes to onError. HomePresenterImpl passes true.
            if (finishOnError) {
                FileLogger.handleError(error);
            } else {
                emitter.onError(error);
            }
        }

        emitter.onCompleted();
    }

    /**
     * The type of the first category alone chooses the loader. Only PROMOTIONS and
     * CONTENT_CATEGORY use the whole list; the other branches use just that first category.
     */
    public Observable<ApiContentCategory> buildCategoryObservableByType(List<ApiContentCategory> categoryList, LastWatchedLoader lastWatchedLoader, Emitter.BackpressureMode mode) {
        if (!categoryList.isEmpty()) {
            ApiContentCategory category = categoryList.get(0);
            // The type must be non-null, because a switch on a null enum throws
            // NullPointerException. fetchHomeCategories drops null-typed categories before they
            // get here.
            switch (category.getType()) {
                case LAST_WATCHED:
                    // 30 is the day span, which LastWatchedLoader turns into 720 hours.
                    return lastWatchedLoader.buildLastWatchedCategory(category, 30, mode);
                case RENTED_CONTENT:
                    return buildRentedContentObservable(category, mode);
                case RECENT_RECORDINGS:
                    return buildRecentRecordingsObservable(category, mode);

                // Media-content
                case PROMOTIONS:
                case CONTENT_CATEGORY:
                    // Only this branch sets its own scheduler, so its blocking request runs on an
                    // io thread even if the caller sets none.
                    return buildCategoriesObservable(categoryList, mode)
                            .subscribeOn(Schedulers.io());

                default:
                    return buildDefaultObservable(category, mode);
            }
        }
        // An empty list yields null, so callers must check; the lists from fetchHomeCategories
        // each hold one category.
        return null;
    }
}
