/*
 * An eagerly created singleton that supplies defaults: no details-section handler (null), and a
 * pass-through that returns the given Token unchanged.
 */
package app.provider;

import app.binding.DetailsSectionBinding;
import app.token.Token;

public class DefaultConfig {

	private static final DefaultConfig INSTANCE = new DefaultConfig();

	public static DefaultConfig getInstance() {
		return INSTANCE;
	}

	public DetailsSectionBinding getHandler() {
		return null;
	}

	public Token identity(Token extraInfo) {
		return extraInfo;
	}
}
