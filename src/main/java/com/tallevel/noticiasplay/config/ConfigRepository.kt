package com.tallevel.noticiasplay.config

/**
 * Suspending access to string configuration values, where an empty stored value comes back as
 * null.
 */
interface ConfigRepository {
    /**
     * Retrieves a configuration value as a String.
     *
     * @param key The configuration key to fetch
     * @return The string value if it is not empty, or null otherwise
     */
    suspend fun get(key: String): String?

    /**
     * Sets a configuration value as a String.
     *
     * @param key The configuration key to modify
     * @param value The new string value to store
     * @param persist Passed on to the database manager when saving the value
     */
    suspend fun set(key: String, value: String, persist: Boolean)
}
