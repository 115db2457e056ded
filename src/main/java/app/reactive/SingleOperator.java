/*
 * Turns a multi-value source into a single-value one. subscribe wraps the downstream single
 * observer in a SingleSubscriber and subscribes it to the source. The subscriber holds at most one
 * value and emits it as a success on completion; an empty stream or one with too many values
 * becomes an error. Its state field moves from 0 (nothing seen) to 1 (one value held) to 2
 * (terminal signal sent), and signals that arrive after state 2 never reach the downstream.
 */
package app.reactive;

import java.util.NoSuchElementException;

import hooks.Hooks;
import streams.Observable;
import streams.Observer;
import streams.Single;
import streams.SingleObserver;

/**
 * Subscribes to an observable source and delivers its only value to a single-value observer.
 * @param <T> the value type
 */
public final class SingleOperator<T> implements Single.OnSubscribe<T> {

    final Observable.OnSubscribe<T> source;

    public SingleOperator(Observable.OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        SingleSubscriber<T> parent = new SingleSubscriber<T>(observer);
        // The parent is added to the observer before the source is subscribed, so it is attached
        // before upstream can signal.
        observer.add(parent);
        source.subscribe(parent);
    }

    /**
     * Observer that expects exactly one value from upstream before completion.
     * @param <T> value type
     */
    static final class SingleSubscriber<T> extends Observer<T> {
        final SingleObserver<? super T> downstream;
        /**
         * 0 means no value yet, 1 means one value is held, and 2 means a terminal signal has been
         * delivered.
         */
        int state;
        T value;

        SingleSubscriber(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onComplete() {
            int state = this.state;
            if (state == 0) {
                downstream.onError(new NoSuchElementException());
            } else if (state == 1) {
                this.state = 2;
                T value = this.value;
                // Clearing the field before delivery drops this object's reference once the value
                // is handed on.
                this.value = null;
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onNext(T t) {
            int s = state;
            if (s == 0) {
                state = 1;
                value = t;
            } else
            if (s == 1) {
                // A second value ends the stream with an error. Setting state 2 first turns any
                // later onComplete or onNext into a no-op.
                state = 2;
                downstream.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
            }
        }

        @Override
        public void onError(Throwable e) {
            // After a terminal signal the error goes to the global hook instead of the downstream,
            // so the downstream never gets two terminal signals.
            if (state == 2) {
                Hooks.onError(e);
            } else {
                value = null;
                downstream.onError(e);
            }
        }
    }
}
