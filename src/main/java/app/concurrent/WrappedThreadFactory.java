/*
 * Creates threads through a delegate factory, but hands it a wrapper Runnable whose run passes the
 * original runnable to j_2.d instead of running it directly.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

public final class WrappedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;

    public WrappedThreadFactory(ThreadFactory threadFactory) {
        this.delegate = threadFactory;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        ThreadFactory threadFactory = this.delegate;
        return threadFactory.newThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                j_2.d(runnable);
            }
        });
    }
}
