package com.tallevel.noticiasplay.workers

import android.content.Context
import android.content.Intent
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.DownloadNews
import com.tallevel.noticiasplay.utilities.Utils
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Downloads the section lists and the changed cover feeds (DownloadNews), stores the time of the
 * run, tells the app the news were updated and, while looping is on, runs again after the set
 * period.
 */
@HiltWorker
class DownloadNewsWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val portadaJsonSource: PortadaJsonSource,
    private val portadaDiskDataSource: PortadaDiskDataSource
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        running = true
        Log.d(TAG, "doWork()")
        // DownloadNews decides by itself whether a download is due (refresh time, network,
        // wifi-only setting); its callback runs in every case.
        suspendCoroutine { cont ->
            DownloadNews(context, context.applicationContext.dataStore, portadaDiskDataSource, portadaJsonSource).start {
                cont.resume(Unit)
            }
        }
        Utils.getDataManager(context).saveConfig(Config.VAL_FULLDWNLD_TIMESTAMP, System.currentTimeMillis().toString(), true)
        running = false
        broadcast(context)
        if (shouldLoop) {
            enqueueNext(context)
        }
        return Result.success()
    }

    companion object {
        private const val TAG = "DownloadNewsWorker"
        private const val WORK_NAME = "download_news"
        const val ACTION_NEWS_UPDATED = "com.tallevel.noticiasplay.services.NEWS_UPDATED"

        @Volatile
        var running = false
            private set

        @Volatile
        private var shouldLoop = false

        /** Period between two runs while looping, in milliseconds (10 minutes until set). */
        @Volatile
        private var period: Long = 10L * 60 * 1000

        @JvmStatic
        fun setPeriod(ms: Int) {
            period = ms.toLong()
        }

        @JvmStatic
        fun setShouldLoop(loop: Boolean) {
            shouldLoop = loop
        }

        /**
         * Runs the download now. With [keepExisting] a run already queued or running is kept;
         * without it that run is replaced by this one.
         */
        @JvmStatic
        @JvmOverloads
        fun enqueueWork(context: Context, keepExisting: Boolean = true) {
            val request = OneTimeWorkRequestBuilder<DownloadNewsWorker>().addTag(TAG).build()
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                WORK_NAME,
                if (keepExisting) ExistingWorkPolicy.KEEP else ExistingWorkPolicy.REPLACE,
                request
            )
        }

        private fun enqueueNext(context: Context) {
            val request = OneTimeWorkRequestBuilder<DownloadNewsWorker>()
                .addTag(TAG)
                .setInitialDelay(period, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context.applicationContext)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }

        /** Tells the app's own receivers that new news are stored. */
        @JvmStatic
        fun broadcast(context: Context) {
            val intent = Intent(ACTION_NEWS_UPDATED).setPackage(context.packageName)
            context.sendBroadcast(intent)
        }
    }
}
