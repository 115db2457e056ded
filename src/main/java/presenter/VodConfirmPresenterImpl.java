package presenter;

import android.util.Log;

import rx.Emitter;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import app.session.SessionConfig;
import app.util2.FileLogger;
import app.util2.RxUtils;
import app.voddata.VodRepository;

import tv.perception.android.model.Terms;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;

public class VodConfirmPresenterImpl implements VodConfirmPresenter {

    private VodRepository repository;
    private VodConfirmView view;
    /**
     * Holds every running request, so onDestroy ends all of them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public VodConfirmPresenterImpl(VodConfirmView view) {
        this.view = view;
        this.repository = new VodRepository();
    }

    /**
     * ApiException goes to the view; other throwables are only logged.
     */
    private void handleError(Throwable e) {
        if (view != null && e instanceof ApiException) {
            view.onApiError((ApiException) e);
        }
        if (e != null) {
            FileLogger.logInfo(Log.getStackTraceString(e));
        }
    }

    private Subscriber<VodContent> contentObserver() {
        return new Subscriber<VodContent>() {

            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    view.onLoading(true);
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod confirm] onError e:" + e.getMessage() + " -> " + e);
                if (view != null) {
                    view.onLoading(false);
                }
                handleError(e);
            }

            @Override
            public void onNext(VodContent content) {
                if (view != null) {
                    view.onContentLoaded(content);
                }
            }
        };
    }

    /**
     * Terms are optional on this screen, so a failed load is only logged.
     */
    private Subscriber<Terms> termsObserver() {
        return new Subscriber<Terms>() {

            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    view.onProgress(true);
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onProgress(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod confirm] terms onError e:" + e.getMessage() + " -> " + e);
                if (view != null) {
                    view.onProgress(false);
                }
            }

            @Override
            public void onNext(Terms terms) {
                if (view != null) {
                    view.refresh();
                }
            }
        };
    }

    private Subscriber<VodRepository.PurchaseResponse> purchaseObserver() {
        return new Subscriber<VodRepository.PurchaseResponse>() {

            @Override
            public void onStart() {
                super.onStart();
                if (view != null) {
                    view.onLoading(true);
                }
            }

            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[vod confirm] purchase onError e:" + e.getMessage() + " -> " + e);
                if (view != null) {
                    view.onLoading(false);
                }
                handleError(e);
            }

            @Override
            public void onNext(VodRepository.PurchaseResponse response) {
                if (view != null) {
                    view.onPurchaseSuccess(response.getContent(), response.getPricingOption(), response.getPassword(), response.getResult());
                }
            }
        };
    }

    @Override
    public void refreshContent(int contentId) {
        if (repository != null) {
            subscriptions.add(repository.fetchContent(contentId, false, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(contentObserver()));
        }
    }

    @Override
    public void prepareContent(VodContent content) {
        Integer termsId = content.getTermsId();
        if (repository != null && termsId != null && SessionConfig.getTerms(termsId) == null) {
            subscriptions.add(repository.fetchTerms(termsId, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(termsObserver()));
        }
    }

    @Override
    public void purchase(VodContent content, VodPricingOption pricingOption, String password, boolean confirm) {
        if (repository != null) {
            subscriptions.add(repository.purchase(content, pricingOption, password, confirm, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(purchaseObserver()));
        }
    }

    @Override
    public void onDestroy() {
        // Clearing view and repository turns later callbacks and presenter calls into no-ops.
        subscriptions.clear();
        view = null;
        repository = null;
    }
}
