package com.sysafen.driver.config;

/**
 * Small synchronous key/value store for persisted config values.
 */
public interface ConfigStorage {
    String getString(String key);

    void putString(String key, String value);

    long getLong(String key);

    void putLong(String key, long value);

    /**
     * Synchronous, so the store is already empty when this returns.
     */
    void clearAll();
}
