/*
 * Passes `Serializable` values between components through string keys, using two separate stores.
 * Instances write Gson JSON to private preferences that survive restarts. The companion holds an
 * in-process map whose entries are tagged with a target and a consumer, and `clear(consumer)` uses
 * these tags to evict entries. Both stores take keys from the same `nextKey`.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import com.google.gson.Gson
import java.io.Serializable

/**
 * Each item is stored as JSON in private preferences, keyed by the current time in milliseconds
 * (raised past the last key given, so keys stay unique).
 * The companion keeps a separate in-memory cache.
 */
class ExtrasHandler<T: Serializable>(
    context: Context,
    private val clazz: Class<T>
) {
    private val sharedPreferences = context.getSharedPreferences(
        EXTRAS_SHARED_PREFERENCES, Context.MODE_PRIVATE
    )

    /**
     * `commit` writes synchronously. A null item stores null, which the preferences API treats as
     * removing the key.
     */
    fun save(item: T?): String {
        val key = nextKey()
        val json = if (item != null) Gson().toJson(item) else null
        sharedPreferences.edit().putString(key, json).commit()
        return key
    }

    fun get(key: String?): T? {
        if (key == null) {
            return null
        }
        // A missing key yields "{}", so Gson returns a new instance with default field values
        // instead of null.
        val jsonResult = sharedPreferences.getString(key, "{}")
        return Gson().fromJson(jsonResult, clazz)
    }

    companion object {
        private const val EXTRAS_SHARED_PREFERENCES = "extras_shared_preferences"
        private val staticCache = mutableMapOf<String, Extra>()
        /**
         * Starts at zero, so the first key is simply the current time in milliseconds.
         */
        private var lastKey = 0L

        @Synchronized
        private fun nextKey(): String {
            // Example: two calls in the same millisecond 1000 get keys "1000" and "1001".
            lastKey = maxOf(System.currentTimeMillis(), lastKey + 1)
            return lastKey.toString()
        }

        fun save(item: Serializable?, target: String = "default"): String {
            val key = nextKey()
            staticCache[key] = Extra(key = key, data = item, listData = null, target = target)
            return key
        }
        fun get(key: String?, consumer: String = "default"): Serializable? {
            if (key != null) {
                // Recording the reader lets a later `clear` with that reader's name drop the
                // entry.
                staticCache[key]?.consumedBy = consumer
                return staticCache[key]?.data
            }
            return null
        }

        fun save(item: List<Serializable>, target: String = "default"): String {
            val key = nextKey()
            staticCache[key] = Extra(key = key, data = null, listData = item, target = target)
            return key
        }

        fun getList(key: String?, consumer: String = "default"): List<Serializable>? {
            if (key != null) {
                staticCache[key]?.consumedBy = consumer
                return staticCache[key]?.listData
            }
            return null
        }

        /**
         * Empties only the persistent store; `staticCache` is left untouched.
         */
        fun clear(context: Context) {
            context.getSharedPreferences(
                EXTRAS_SHARED_PREFERENCES, Context.MODE_PRIVATE
            ).edit().clear().commit()
        }

        /**
         * An entry is dropped when its target or its reader matches `consumer`. For example, an
         * entry saved for "a" and read by "b" is removed by either `clear("a")` or `clear("b")`.
         */
        fun clear(consumer: String = "default") {
            val mapResult = mutableMapOf<String, Extra>()
            staticCache.forEach { entry ->
                if (entry.value.consumedBy != consumer && entry.value.target != consumer) {
                    mapResult[entry.key] = entry.value
                }
            }
            staticCache.clear()
            staticCache.putAll(mapResult)
        }
    }

    /**
     * Exactly one of `data` and `listData` is set, depending on which `save` overload created the
     * entry.
     */
    data class Extra(
        val key: String,
        val data: Serializable?,
        val listData: List<Serializable>?,
        var target: String = "",
        var consumedBy: String = ""
    )
}
