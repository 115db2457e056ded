/*
 * Drives the home screen: it builds observables with CategoryLoader and LastWatchedLoader, runs
 * them on the io scheduler and delivers results to the HomeView on the Android main thread.
 * loadHome chains the home stream through concatMap, so each category's loader finishes before the
 * next starts and rows arrive in home order. Three kinds of subscription are held: the whole home
 * load, one page load, and one reload per category id. Each new request cancels the previous one
 * of its kind. onDestroy cancels them all and drops the view and loaders; the observers check view
 * before touching it.
 */
package app.home3;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import app.model.items.ContentItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;

import app.util2.FileLogger;
import app.util2.RxUtils;

/**
 * Presenter loading the home categories for a {@link HomeView}.
 */
public class HomePresenterImpl implements HomePresenter {

    private HomeView view;
    private CategoryLoader categoryLoader;
    private LastWatchedLoader lastWatchedLoader;
    /**
     * Starts as Subscriptions.empty() so the first loadHome has a non-null subscription to cancel.
     */
    private Subscription homeSubscription = Subscriptions.empty();
    private Subscription pageSubscription = Subscriptions.empty();
    /**
     * Keyed by category id, so reloading one category cancels only that category's earlier reload.
     */
    private final Map<Integer, Subscription> reloadSubscriptions = new HashMap<>();

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        categoryLoader = new CategoryLoader();
        lastWatchedLoader = new LastWatchedLoader();
    }

    /**
     * Links each per-category list from the home stream to the type dispatch, using BUFFER so
     * emissions queue instead of being dropped.
     */
    private Observable buildCategoryObservable(List<ApiContentCategory> items) {
        return categoryLoader.buildCategoryObservableByType(items, lastWatchedLoader, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * concatMap subscribes to one category's observable at a time, keeping home order. The home
     * request and the inner loaders run on io, and results are observed on the main thread.
     */
    private Observable<ApiContentCategory> buildHomeObservable() {
        return categoryLoader.buildHomeCategoriesObservable(view, Emitter.BackpressureMode.BUFFER)
                .concatMap(this::buildCategoryObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A new observer is made for each subscription and shared by home, page and reload loads, so
     * each completion calls onLoading(false) and onLoadComplete.
     */
    private Subscriber<ApiContentCategory> createHomeObserver() {
        return new Subscriber<ApiContentCategory>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                    view.onLoadComplete();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    view.onLoading(true);
                }
            }

            @Override
            public void onNext(ApiContentCategory category) {
                if (category == null || view == null) {
                    return;
                }
                // Negative positions, such as the MyContent profile category, skip the updated and
                // empty callbacks but still reach onCategoryReceived.
                if (category.getPositionedAt() >= 0) {
                    List<ContentItem> responseData = category.getResponseData();

                    // A named category with data is reported as updated. An unnamed one with data
                    // gets neither callback, only onCategoryReceived.
                    if (category.getName() != null && responseData != null && !responseData.isEmpty()) {
                        view.onCategoryUpdated(category, category.getRequestAction());
                    } else if (responseData == null || responseData.isEmpty()) {
                        view.onEmptyCategory(category);
                    }
                }
                view.onCategoryReceived(category);
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[HOME] onError:" + e + " msg:" + e.getMessage());
                if (view != null) {
                    view.onLoading(false);
                }
                if (e instanceof ApiException && view != null) {
                    view.onApiError((ApiException) e);
                }
            }
        };
    }

    @Override
    public void loadHome() {
        // A full load cancels any page load and the previous home load; per-category reloads keep
        // running.
        RxUtils.unsubscribe(pageSubscription);
        disposeHomeLoad();
        homeSubscription = buildHomeObservable().subscribe(createHomeObserver());
    }

    @Override
    public void reloadCategory(ApiContentCategory category) {
        // The loaders are null after onDestroy, so this guard makes a later reload do nothing.
        if(categoryLoader != null && lastWatchedLoader != null) {
            Observable<ApiContentCategory> observable = categoryLoader.buildSingleCategoryObservable(category, lastWatchedLoader, Emitter.BackpressureMode.BUFFER);
            if (observable != null) {
                // The earlier reload of the same id is cancelled before the new one is stored.
                RxUtils.unsubscribe(reloadSubscriptions.get(category.getCategoryId()));
                reloadSubscriptions.put(category.getCategoryId(), observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(createHomeObserver()));
            }
        }
    }

    @Override
    public void loadCategoryPage(int categoryId, int categoryItemCount, int pageSize, int position, LoadAction action) {
        if (categoryLoader != null) {
            RxUtils.unsubscribe(pageSubscription);
            // Passing true makes page API errors only logged, so the observer completes instead of
            // getting onError.
            pageSubscription = categoryLoader.buildCategoryPageObservable(categoryId, categoryItemCount, pageSize, position, action, true, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createHomeObserver());
        }
    }

    /**
     * Cancels only the home stream, leaving page and reload subscriptions active.
     */
    public void disposeHomeLoad() {
        RxUtils.unsubscribe(homeSubscription);
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribe(homeSubscription);
        RxUtils.unsubscribe(pageSubscription);
        for (Subscription subscription : reloadSubscriptions.values()) RxUtils.unsubscribe(subscription);

        homeSubscription = null;
        pageSubscription = null;

        view = null;
        categoryLoader = null;
        lastWatchedLoader = null;
    }

    /**
     * The value is passed unchanged to HomeView.onCategoryUpdated. Last-watched results are tagged
     * REFRESH, and page loads carry whatever the caller passes.
     */
    public enum LoadAction {ADD, REFRESH}
}
