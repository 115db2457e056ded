/*
 * A Subscriber of T that is itself an Observable of R, built from a source.
 */
package app.task;

import app.reactive.Observable;
import app.reactive.Subscriber;

public abstract class TypedTask<T, R> extends Observable<R> implements Subscriber<T> {

    protected TypedTask(Observable.Source<R> source) {
        super(source);
    }
}
