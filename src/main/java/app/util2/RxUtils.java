package app.util2;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {
    // Subscribes on a background scheduler and observes on the main thread
    public static <T> Observable.Transformer<T, T> observableSchedulers() {
        return new Observable.Transformer<T, T>() { 
            @Override 
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static void unsubscribe(Subscription subscription) {
        // Null is ignored, and unsubscribe is called only when isUnsubscribed returns false.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
