package presenter;

import android.util.Log;

import rx.Emitter;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import app.packages.PackageRepository;
import app.util2.FileLogger;
import app.util2.RxUtils;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiException;

public class PackageConfirmPresenterImpl implements PackageConfirmPresenter {

    private PackageRepository repository;
    private PackageConfirmView view;
    /**
     * Holds every running request, so onDestroy ends all of them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public PackageConfirmPresenterImpl(PackageConfirmView view) {
        this.view = view;
        this.repository = new PackageRepository();
    }

    /**
     * ApiException goes to the view; other throwables are only logged.
     */
    private void handleError(Throwable e) {
        if (view != null && e instanceof ApiException) {
            view.onError((ApiException) e);
        }
        if (e != null) {
            FileLogger.logInfo(Log.getStackTraceString(e));
        }
    }

    private Subscriber<PackageRepository.SubscriptionResult> subscriptionObserver() {
        return new Subscriber<PackageRepository.SubscriptionResult>() {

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
                FileLogger.log("[package confirm] onError e:" + e.getMessage() + " -> " + e);
                if (view != null) {
                    view.onLoading(false);
                }
                handleError(e);
            }

            @Override
            public void onNext(PackageRepository.SubscriptionResult result) {
                if (view != null) {
                    view.showSubscriptionSuccess(result);
                }
            }
        };
    }

    @Override
    public void changeSubscription(Package pkg, String password, boolean subscribe, boolean confirm) {
        if (repository != null && pkg != null) {
            subscriptions.add(repository.subscribe(pkg, password, subscribe, confirm, false, Emitter.BackpressureMode.BUFFER)
                    .compose(RxUtils.observableSchedulers())
                    .subscribe(subscriptionObserver()));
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
