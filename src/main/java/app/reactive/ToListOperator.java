/*
 * Operator that buffers every upstream value and, on completion, hands one list to the downstream
 * through a DelayedValueProducer. lift creates the producer and the buffering observer, registers
 * the observer with the downstream and sets the producer, then returns the observer for upstream
 * to feed. instance() returns one shared instance for every element type.
 */
package app.reactive;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import errors.ErrorHandler;
import producers.DelayedValueProducer;
import streams.Observable;
import streams.Observer;

/**
 * Collects incoming values into a {@link List} and emits the list once the source completes.
 *
 * @param <T> type of source values
 */
public final class ToListOperator<T>
        implements Observable.Operator<List<T>, T> {
    ToListOperator() {
    }

    @SuppressWarnings({ "unchecked" })
    public static <T> ToListOperator<T> instance() {
        return (ToListOperator<T>)Holder.INSTANCE;
    }

    @Override
    public Observer<? super T> lift(final Observer<? super List<T>> t) {
        DelayedValueProducer<List<T>> producer = new DelayedValueProducer<List<T>>(t);

        Observer<T> subscriber = new Observer<T>() {
            boolean done;
            // Values are appended to a linked list while the stream runs and copied into an
            // ArrayList only once, at completion.
            List<T> list = new LinkedList<T>();

            @Override
            public void onComplete() {
                if (done) {
                    return;
                }
                done = true;
                List<T> result;
                try {
                    // If the copy fails, the error goes to ErrorHandler and no list is emitted.
                    result = new ArrayList<T>(list);
                } catch (Throwable e) {
                    ErrorHandler.handle(e, this);
                    return;
                }
                // Dropping the buffer after the copy releases it; the done flag keeps any later
                // onNext from touching the null list.
                list = null;
                producer.setValue(result);
            }
            @Override
            public void onError(Throwable e) {
                t.onError(e);
            }
            @Override
            public void onNext(T value) {
                if (done) {
                    return;
                }
                list.add(value);
            }

            @Override
            public void onStart() {
                // Requests without limit, since all values must be collected before the list
                // exists.
                request(Long.MAX_VALUE);
            }
        };
        t.add(subscriber);
        t.setProducer(producer);

        return subscriber;
    }

    /**
     * A nested holder class, so the instance is created when that class is first loaded.
     */
    static final class Holder {
        static final ToListOperator<Object> INSTANCE = new ToListOperator<Object>();
    }
}
