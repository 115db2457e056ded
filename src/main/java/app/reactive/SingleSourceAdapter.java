/*
 * Exposes a single-value source as an observable one by subscribing a SuccessToNextAdapter, which
 * forwards errors and hands a success value to the observer through a ValueProducer.
 */
package app.reactive;

import streams.Observable;
import streams.Observer;
import streams.Single;

public final class SingleSourceAdapter<T> implements Observable.OnSubscribe<T> {

    final Single.OnSubscribe<T> source;

    public SingleSourceAdapter(Single.OnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public void subscribe(Observer<? super T> observer) {
        SuccessToNextAdapter<T> parent = new SuccessToNextAdapter<T>(observer);
        observer.add(parent);
        source.subscribe(parent);
    }

}
