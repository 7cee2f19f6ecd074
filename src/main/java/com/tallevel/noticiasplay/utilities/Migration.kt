/*
 * Base for an upgrade step tagged with a build code and a description. forceRun makes Migrations
 * run it every time, and migrate holds the work.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import com.tallevel.grdroid.log.Log

abstract class Migration(
        val buildCode: Int,
        val smallDesc: String,
        val forceRun: Boolean = false) {

    protected val TAG = "Migration"
    fun log(txt: String){
        Log.d(TAG + "-" + this::class.simpleName, " $txt")
    }
    abstract suspend fun migrate(context: Context)
}
