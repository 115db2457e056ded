/*
 * Drives a VodView from VodRepository calls: each public method starts an Rx request and
 * subscribes a small observer that forwards the result to the view. Content loading checks each
 * pricing option's package state against the locally stored packages; on a mismatch it reloads all
 * packages once and fetches the content again with the retry flag. onDestroy clears the view and
 * repository, so later calls start nothing and late results skip the view. Most requests store
 * their subscription in one shared field, each replacing the previous one. Errors are logged to
 * FileLogger; handleError turns loading off and passes API errors to the view.
 */
package app.vod;

import android.text.TextUtils;
import android.util.Log;

import rx.Emitter;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.model3.Feature;
import app.model3.ProductType;
import app.packages.PackageRepository;
import app.session.Session;
import app.session.SessionConfig;
import app.util2.FileLogger;
import app.util2.RxUtils;

import java.util.ArrayList;
import java.util.List;

import app.voddata.VodRepository;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.Package;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;

public class VodPresenterImpl implements VodPresenter {

    private VodRepository repository;
    private VodView view;
    private Subscription subscription;

    public VodPresenterImpl(VodView view) {
        this.view = view;
        this.repository = new VodRepository();
    }

    /**
     * Only ApiException reaches view.onError; other failures only switch loading off and are
     * logged. A null throwable skips the log and is not forwarded, since instanceof is false for
     * null.
     */
    private void handleError(Throwable e) {
        if (view != null) {
            view.onLoading(false);
            if (e instanceof ApiException) {
                view.onError((ApiException) e);
            }
        }

        if ( e != null) {
            FileLogger.logInfo(Log.getStackTraceString(e));
        }
    }

    /**
     * Forwards each category list to the view; errors and completion are ignored, so a failed
     * fetch changes nothing on screen.
     */
    private Subscriber<List<ApiContentCategory>> categoriesObserver() {
        return new Subscriber<List<ApiContentCategory>>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(List<ApiContentCategory> categoryModelList) {
                if (view != null) {
                    view.onCategoriesLoaded(categoryModelList);
                }
            }
        };
    }

    /**
     * The passed content is marked watched or unwatched only after the server answers; a failure
     * is only logged and does not touch the view's loading state.
     */
    private Subscriber<ApiResponse> watchedObserver(final VodContent content, final boolean watched) {
        return new Subscriber<ApiResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod] onError e:" + e.getMessage() + " -> " + e);
            }

            @Override
            public void onNext(ApiResponse response) {
                content.setWatched(watched);
                if (view != null) {
                    view.onWatchedUpdated();
                }
            }
        };
    }

    private Subscriber<Boolean> bookmarkObserver() {
        return new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Besides the log line, handleError switches loading off and reports API errors to
                // the view.
                FileLogger.log("[vod] onError e:" + e.getMessage() + " -> " + e);
                handleError(e);
            }

            @Override
            public void onNext(Boolean pinned) {
                if (view != null) {
                    view.onBookmarkChanged(pinned);
                }
            }
        };
    }

    /**
     * Loading is switched off only from onCompleted(); failures reach handleError, which also switches it
     * off.
     */
    private Subscriber<VodRepository.PurchaseResponse> purchaseObserver() {
        return new Subscriber<VodRepository.PurchaseResponse>() {

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod] onError e:" + e.getMessage() + " -> " + e);
                handleError(e);
            }

            @Override
            public void onNext(VodRepository.PurchaseResponse response) {
                if (view != null) {
                    // The purchase response is unpacked into its content, pricing option, password
                    // and result for the view.
                    view.onPurchaseResult(response.getContent(), response.getPricingOption(), response.getPassword(), response.getResult());
                }
            }
        };
    }

    private Subscriber<Integer> ratingObserver() {
        return new Subscriber<Integer>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod] onError e:" + e.getMessage() + " -> " + e);
                handleError(e);
            }

            @Override
            public void onNext(Integer rating) {
                if (view != null) {
                    view.onRated(rating);
                }
            }
        };
    }

    /**
     * Each fetch builds a new observer, so awaitingPackages belongs to that one request.
     */
    private Subscriber<VodContent> contentObserver() {
        return new Subscriber<VodContent>() {
            // True while a package reload is in flight, so onCompleted() leaves loading on and buttons off.
            private boolean awaitingPackages;

            @Override
            public void onStart() {
                // Runs at subscription, before any item arrives, so buttons are locked and loading
                // shows while the request is in flight.
                super.onStart();
                if (view != null) {
                    view.setButtonsEnabled(false);
                    view.onLoading(true);
                }
            }

            @Override
            public void onCompleted() {
                if (!awaitingPackages && view != null) {
                    view.onLoading(false);
                    view.setButtonsEnabled(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod] onError e:" + e.getMessage() + " -> " + e);
                handleError(e);
            }

            @Override
            public void onNext(final VodContent content) {

                if (view != null) {
                    boolean needsPackageReload = false;
                    List<VodPricingOption> pricingOptions = content.getPricingOptions();

                    if (pricingOptions != null && !pricingOptions.isEmpty()) {
                        // Iterates a copy of the content's pricing list.
                        final List<VodPricingOption> pricingOptionList = new ArrayList<>(pricingOptions);

                        for (VodPricingOption pricingOption : pricingOptionList) {
                            final String packageId = pricingOption.getPackageId();
                            // A null isPackageActive counts as inactive.
                            boolean active = (pricingOption.isPackageActive() != null ? pricingOption.isPackageActive() : false);
                            // options without a package are not checked
                            if (TextUtils.isEmpty(packageId)) {
                                continue;
                            }

                            // here we compare pricing option's package active value to its actual active value
                            // if they dont match, we need to reload all packages to sync it
                            Package pack = SessionConfig.findPackageByType(packageId, ProductType.SVOD);
                            // pricing option without a local package: skip it for users who are not logged in
                            // while login is enabled, otherwise reload packages
                            if (pack == null) {

                                // Users who are not logged in while the login feature is on are
                                // not expected to have the package locally, so a missing package
                                // is skipped instead of forcing a reload.
                                if (SessionConfig.isFeatureEnabled(Feature.LOGIN) && !Session.isLoggedIn()) {
                                    continue;
                                }

                                needsPackageReload = true;
                                break;
                            }
                            // check if we have mismatch between pricing option data and our installed packages data
                            else if (pack.isActive() ^ active) {
                                needsPackageReload = true;
                                break;
                            }
                        }
                    }

                    // Reset on each item so only the latest item decides whether onCompleted may
                    // finish loading.
                    awaitingPackages = false;
                    // status mismatch, so packages are reloaded
                    if (needsPackageReload) {
                        // reload only once; a retried load shows the content as it is
                        if (!content.isRetry()) {
                            // Keeps loading on and buttons off when this stream completes; the
                            // next fetch's observer turns them back on in its own onCompleted.
                            awaitingPackages = true;
                            PackageRepository repository = new PackageRepository();
                            repository.loadAllPackages(Emitter.BackpressureMode.BUFFER).compose(RxUtils.observableSchedulers())
                                    .subscribe(new Subscriber<List<Package>>() {

                                        @Override
                                        public void onCompleted() {
                                            // load the content again once packages are reloaded
                                            fetchContent(content.getId(), true);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A failed package reload switches loading off and may
                                            // report the error, and the content is not fetched
                                            // again.
                                            handleError(e);
                                        }

                                        @Override
                                        public void onNext(List<Package> packages) {
                                            // no-op
                                        }
                                    });
                        } else {
                            view.showContent(content);
                        }
                    } else {
                        view.showContent(content);
                    }
                }
            }
        };
    }

    @Override
    public void loadContent(int id) {
        // The first load always runs without the retry flag, so a package mismatch may trigger one
        // reload.
        fetchContent(id, false);
    }

    @Override
    public void purchase(VodContent content, VodPricingOption selectedPricingOption, String oldPackageId, boolean needsRequest) {
        if (repository != null) {
            subscription = repository.purchase(content, selectedPricingOption, oldPackageId, needsRequest, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(purchaseObserver());
        }
    }

    @Override
    public void loadCategories(Content content) {
        // Only VodContent carries description categories; other content types and a null category
        // list start no request.
        if (content instanceof VodContent) {
            VodContent vodContent = (VodContent) content;

            List<ApiContentCategory> apiContentCategoryList = vodContent.getDescriptionContentCategories();
            if (apiContentCategoryList != null && repository != null) {
                repository.fetchCategories(apiContentCategoryList,vodContent.getId(), content.isRestricted())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(categoriesObserver());
            }
        }
    }

    @Override
    public void setBookmark(int id, boolean bookmarked) {
        if (repository != null) {
            subscription = repository.setBookmark(id, bookmarked, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(bookmarkObserver());
        }
    }

    @Override
    public void rate(int id, int rating) {
        if (repository != null) {
            subscription = repository.rate(id, rating, Emitter.BackpressureMode.BUFFER).compose(RxUtils.observableSchedulers()).subscribe(ratingObserver());
        }
    }

    @Override
    public void markWatched(VodContent content, int action) {
        // Action 4 means watched; actions 1 and 2 only toggle the favorite flag locally with no
        // request, and any other value sends an unwatched request, so action 3 calls
        // markWatched(id, false).
        boolean watched = action == 4;
        if (action == 2 || action == 1) {
            content.setFavoriteAndNotify(!content.isFavorite());
        } else {
            if (repository != null) {
                subscription = repository.markWatched(content.getId(), watched, Emitter.BackpressureMode.BUFFER)
                        .compose(RxUtils.observableSchedulers()).subscribe(watchedObserver(content, watched));
            }
        }
    }

    /**
     * Public so the package-reload path can fetch again with retry set to true; it does nothing
     * after onDestroy because the repository is null.
     */
    public void fetchContent(int contentId, boolean retry) {
        if (repository != null) {
            subscription = repository.fetchContent(contentId, retry, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(contentObserver());
        }
    }

    @Override
    public void onDestroy() {
        // Only the most recently stored subscription is cancelled.
        RxUtils.unsubscribe(subscription);
        // Clearing the view makes pending observers skip their view updates, and clearing the
        // repository turns later public calls into no-ops.
        view = null;
        repository = null;
    }
}
