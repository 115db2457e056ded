package app.provider;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigHolder {

	private static final ConfigHolder instance = new ConfigHolder();
	private final AtomicReference<DefaultConfig> INSTANCE = new AtomicReference<>();

	ConfigHolder() {
	}

	public static ConfigHolder getInstance() {
		return instance;
	}

	// Installs the default config on first access unless one is already set.
	public DefaultConfig getConfig() {
		if (INSTANCE.get() == null) {
			// compareAndSet keeps whichever config was installed first, so racing callers all
			// return the same instance.
			INSTANCE.compareAndSet(null, DefaultConfig.getInstance());
		}
		return INSTANCE.get();
	}
}
