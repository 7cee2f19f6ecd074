/*
 * Reads and writes configuration values through the database manager, running each call on the IO
 * dispatcher so suspending callers stay off the main thread.
 */
package com.tallevel.noticiasplay.config

import android.content.Context
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfigRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
) : ConfigRepository {

    /**
     * Created once at construction from the application context and shared by both methods.
     */
    private val databaseManager: DataBaseManager = Utils.getDataManager(context)

    override suspend fun get(key: String): String? {
        return withContext(Dispatchers.IO) {
            // A stored empty string is returned as null, so empty and absent look alike.
            databaseManager.getConfig(key).takeIf { it.isNotEmpty() }
        }
    }

    override suspend fun set(key: String, value: String, persist: Boolean) {
        withContext(Dispatchers.IO) {
            databaseManager.saveConfig(key, value, persist)
        }
    }
}
