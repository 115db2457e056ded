package app.reactive;

import producers.ValueProducer;
import streams.Observer;
import streams.SingleObserver;

/**
 * Adapts single-value success and error signals to an {@link Observer}.
 *
 * @param <T> the value type
 */
final class SuccessToNextAdapter<T> extends SingleObserver<T> {

    final Observer<? super T> downstream;

    SuccessToNextAdapter(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onSuccess(T t) {
        // Success is not pushed straight to onNext. The value is handed to a ValueProducer set on
        // downstream.
        downstream.setProducer(new ValueProducer<T>(downstream, t));
    }
}
