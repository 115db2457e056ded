/*
 * Shares one empty implementation of Callback and Consumer; getInstance returns that single object
 * typed with whatever parameters the caller needs, which works because neither method uses its
 * type arguments.
 */
package app.function;

@SuppressWarnings("rawtypes")
public final class NoOps {
	private final static NoOp instance = new NoOp();

	public static <T0, T1, T2, T3, T4, T5, T6, T7, T8>NoOp<T0, T1, T2, T3, T4, T5, T6, T7, T8> getInstance() {
		return instance;
	}

	public final static class NoOp<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements Callback, Consumer<T0> {
		NoOp() {
		}

		@Override
		public void call() {
			// do nothing
		}

		@Override
		public void accept(T0 payload) {
			// do nothing
		}
	}
}
