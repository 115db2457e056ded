/*
 * Handles a playback error by storing it, requesting the package list, and then passing the stored
 * error back to the PlayerEventListener through onMessage. The error is passed back whether the
 * request succeeds or fails. The listener gets onLoadingStarted when the subscription starts, and
 * the other callbacks arrive on the Android main thread. The loaded packages themselves are not
 * kept here; the request only delays the second delivery of the error. pendingError is shared by
 * every subscription, so a newer error replaces what an earlier, unfinished request delivers.
 */
package app.player.error;

import java.util.List;

import app.model2.IdNameBundle;
import app.usecase.PackagesRequest;
import app.util2.FileLogger;
import rx.Emitter;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PackageRefreshErrorListener implements ErrorListener {
    /**
     * Latest error passed to onPlaybackError; it is read when a request finishes, not when it
     * starts.
     */
    private IdNameBundle pendingError;
    private final PlayerEventListener eventListener;
    private final PackagesRequest packagesRequest;

    public PackageRefreshErrorListener(PlayerEventListener listener) {
        eventListener = listener;
        packagesRequest = new PackagesRequest();
    }

    private Subscriber<List<tv.perception.android.model.Package>> createSubscriber(PlayerEventListener listener) {
        return new Subscriber<List<tv.perception.android.model.Package>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onStart() {
                super.onStart();
                if (listener != null) {
                    // onStart runs on the subscribing thread at subscribe time, before observeOn
                    // has any effect, so the loading callback fires on the caller's thread.
                    listener.onLoadingStarted();
                }
            }

            @Override
            public void onNext(List<tv.perception.android.model.Package> packages) {
                // Deliver the stored error again once the packages are loaded
                if (listener != null && pendingError != null) {
                    // If the stream emits more than one list, the error is delivered once per
                    // list.
                    listener.onMessage(pendingError.getId(), pendingError.getName(), pendingError.getBundle());
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the cause is logged and the stored error is still delivered.
                FileLogger.error("[error] onNext packages:2131362829 " + e);
                if (listener != null && pendingError != null) {
                    // A stream that emits a list and then fails delivers the error twice, once
                    // here and once in onNext.
                    listener.onMessage(pendingError.getId(), pendingError.getName(), pendingError.getBundle());
                }
            }
        };
    }

    @Override
    public void onPlaybackError(IdNameBundle error) {
        pendingError = error;
        // Each error starts a new subscription and earlier ones are not cancelled. BUFFER queues
        // emitted items rather than dropping them when the subscriber falls behind.
        packagesRequest.toStream(Emitter.BackpressureMode.BUFFER).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSubscriber(eventListener));
    }
}
