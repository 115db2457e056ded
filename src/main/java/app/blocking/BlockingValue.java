/*
 * Turns an asynchronous Source into a blocking call. blockingGet subscribes to the source's single
 * form with a Sink that records the last emitted value or any error and counts down a one-count
 * latch on completion or error. The latch and the subscription go to Awaiter.await; afterwards any
 * recorded error is rethrown through ErrorHandler, otherwise the stored value is returned.
 */
package app.blocking;

import concurrency.Awaiter;

import errors.ErrorHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import reactive.Sink;
import reactive.Source;

/**
 * Blocks the current thread until the source completes and returns the value it emitted.
 *
 * @param <T> the type of the result
 */
public final class BlockingValue<T> {
    final static Object SENTINEL = new Object();
    final static Object MARKER = new Object();
    final static Object TOKEN = new Object();

    private final Source<? extends T> source;

    private BlockingValue(Source<? extends T> source) {
        this.source = source;
    }

    private T awaitValue(Source<? extends T> observable) {
        // AtomicReference carries results from the callback thread to the caller; if the source
        // completes without emitting, value stays null and null is returned.
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        final CountDownLatch latch = new CountDownLatch(1);
        Awaiter.await(latch, observable.subscribe(new Sink<T>() {
            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable t) {
                error.set(t);
                latch.countDown();
            }

            @Override
            public void onNext(T t) {
                // Each onNext overwrites the stored value, so only the last item before completion
                // is returned.
                value.set(t);
            }
        }));

        if (error.get() != null) {
            ErrorHandler.rethrow(error.get());
        }

        return value.get();
    }

    public static <T> BlockingValue<T> of(Source<? extends T> source) {
        return new BlockingValue<>(source);
    }

    public T blockingGet() {
        return awaitValue(source.asSingle());
    }
}
