/*
 * Single no-argument cancel operation whose effect is left to implementers.
 */
package app.function;

public interface Cancellable {
	void cancel();
}
