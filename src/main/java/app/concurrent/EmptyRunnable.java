/*
 * A shared Runnable whose run does nothing; the private constructor leaves instance as the only
 * object.
 */
package app.concurrent;

public final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable instance = new EmptyRunnable();
    
    @Override // java.lang.Runnable
    public final void run() {
    }

    private EmptyRunnable() {
    }
}
