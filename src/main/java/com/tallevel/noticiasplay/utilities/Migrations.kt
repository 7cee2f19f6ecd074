/*
 * Chooses which registered Migration steps to run by comparing each step's build code with the
 * last one stored in Prefs. The chosen steps run in list order on an IO coroutine, and afterwards
 * the last non-forced build code is stored. setLatest can also seed that stored value once.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import com.tallevel.grdroid.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Migrations {
    private const val TAG = "Migrations"

    private val migrations = listOf<Migration>()

    fun migrate(context: Context, buildCode: Int){
        val lastMigration = Prefs.getLatestMigration(context)
        val _migrations = ArrayList<Migration>()
        for (migration in migrations) {
            // && binds tighter than ||, so forced steps always join. For example, with stored 5
            // and current 8, the codes 6 to 8 are chosen.
            if(migration.buildCode > lastMigration && migration.buildCode <= buildCode
                    || migration.forceRun){
                _migrations.add(migration)
            }
        }
        Log.d(TAG, "Last migration: $lastMigration")
        if (_migrations.isNotEmpty()) {
            // migrate returns at once; the steps finish later in the background, and a throwing
            // step stops the rest.
            CoroutineScope(Dispatchers.IO).launch {
                Log.d(TAG, "Begin migrations from $lastMigration onwards")
                _migrations.forEach {
                    it.migrate(context)
                }
                //last non forced migration
                val last = _migrations.filter { !it.forceRun }.also { if(it.isNotEmpty()) setLatest(context, it.last().buildCode) }.lastOrNull()
                Log.d(TAG, "End migrations, last: ${last?.buildCode ?: -1}")
            }
        } else Log.d(TAG, "No migrations to Run")
    }


    fun setLatest(context: Context, latest: Int, firstTime: Boolean = false){
        Log.d(TAG, "setLast: $latest $firstTime")
        // With firstTime, the value is written only while the stored value is still 0.
        if(firstTime && Prefs.getLatestMigration(context) != 0){
            return
        }
        Prefs.setLatestMigration(context, latest)
    }


}
