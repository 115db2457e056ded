/*
 * Two-argument function returning a value of type R.
 */
package app.function;

public interface BiFunction<T1, T2, R> {
	R apply(T1 t1, T2 t2);
}
