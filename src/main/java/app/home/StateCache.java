/*
 * Keeps values by string key in one map per instance, locking on that map for each get, put and
 * remove so these calls run one at a time. A null key makes every method a no-op, returning null
 * from the lookups, and each keyed access is logged.
 */
package app.home;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.FileLogger;

/**
 * Generic cache container with a thread safe implementation.
 *
 */
public class StateCache<T> {
    /**
     * ConcurrentHashMap rejects null values, so putShared with a null value throws
     * NullPointerException.
     */
    private final Map<String, T> cache = new ConcurrentHashMap<>();

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public T getShared(String key) {
        if (key == null) return null;
        synchronized (cache) {
            FileLogger.log("[SaveInstanceState] App.getFromShared(" + key + ")");
            return cache.get(key);
        }
    }

    /**
     * Returns and removes the value in one locked step, so a value can be taken only once; an
     * absent key gives null.
     */
    public T pop(String key) {
        if (key == null) return null;
        synchronized (cache) {
            FileLogger.log("[SaveInstanceState] App.pop(" + key + ")");
            return cache.remove(key);
        }
    }

    public void putShared(String key, T value) {
        if (key == null) return;
        synchronized (cache) {
            FileLogger.log("[SaveInstanceState] App.putToSharedCache(" + key + ")");
            cache.put(key, value);
        }
    }

    public void removeShared(String key) {
        if (key == null) return;
        synchronized (cache) {
            FileLogger.log("[SaveInstanceState] App.removeFromSharedCache(" + key + ")");
            cache.remove(key);
        }
    }
}
