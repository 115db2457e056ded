/*
 * Parameterless action with no result, invoked through call.
 */
package app.function;

public interface Callback {
	void call();
}
