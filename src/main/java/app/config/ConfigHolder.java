/*
 * Holds the application configuration passed in, together with the store fetched from the registry
 * under the key "common".
 */
package app.config;

import app.concurrent.AppConfig;

import app.store.Store;
import app.store.StoreRegistry;

public final class ConfigHolder {
    private final Store prefs;

    private final AppConfig settings;

    public ConfigHolder(final AppConfig settings) {
        prefs = StoreRegistry.get("common");

        this.settings = settings;
    }
}
