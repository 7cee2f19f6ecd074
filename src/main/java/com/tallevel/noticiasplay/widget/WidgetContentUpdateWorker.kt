/*
 * A WorkManager coroutine worker refreshes home-screen widget content on a periodic schedule.
 * doWork skips when DownloadNewsWorker is already running, cancels its own tagged work when the
 * database holds no widget section ids, and otherwise waits for a news download to call back
 * before pushing data to the widgets. The companion's enqueueWork avoids duplicate schedules by
 * storing the enqueued request's UUID in config and enqueuing again only when that work has
 * finished or its interval differs from the requested period. The shared running flag is set at
 * the start of doWork.
 */
package com.tallevel.noticiasplay.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.await
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.DownloadNews
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.domain.WidgetRepository
import com.tallevel.noticiasplay.workers.DownloadNewsWorker
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.Duration
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.guava.await

class WidgetContentUpdateWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val jsonSource: PortadaJsonSource,
    private val diskDataSource: PortadaDiskDataSource,
    private val widgetRepository: WidgetRepository
) : CoroutineWorker(context, workerParams) {


    override suspend fun doWork(): Result {
        running = true
        // Returning success rather than retry keeps the periodic schedule in place, so the next
        // period simply tries again.
        if (DownloadNewsWorker.running) {
            Log.d(TAG, "Did not do work on WidgetContentUpdateWorker, DownloadNewsWorker is running already")
            return Result.success()
        }
        Log.d(TAG, "do work")
        val dao = RoomDB.getDatabase(context).sectionWidgetDao()
        // No unique section ids means no widget needs content, so every work tagged TAG is
        // cancelled, which also stops future runs of this periodic request.
        if(dao.getUniqueSectionIds().isEmpty()) {
            Log.d(TAG, "Cancelling periodic work...")
            removeWorks(context)
            Log.d(TAG, "Works with tag $TAG cancelled")
            running = false
            return Result.success()
        }
        // suspendCoroutine holds doWork until DownloadNews invokes its completion lambda, so
        // widgets are updated only after that callback; if it never fires, the worker stays
        // suspended.
        suspendCoroutine {
            DownloadNews(context, null, diskDataSource, jsonSource).start {
                it.resume(true)
            }
        }
        Log.d(TAG, "Updating widgets...")
        updateDataOnWidget(context.applicationContext, widgetRepository)
        return Result.success()
    }

    companion object {
        const val TAG = "WidgetContentUpdateWorker"
        /**
         * A process-wide flag that other code can read through the companion.
         */
        var running = false

        suspend fun removeWorks(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG).await()
        }

        suspend fun enqueueWork(context: Context, period: Duration = Duration.ofMinutes(30)) {
            Log.d(TAG, "enqueueWork")
            // A stored value of "1" turns scheduling off; when the key is unset, the default "0"
            // lets enqueueing proceed.
            if (Utils.getDataManager(context).getConfig(Config.WIDGETS_DISABLED, "0") == "1") {
                Log.d(TAG, "there are not widgets pinned, skip enqueue")
                return
            }
            // A malformed stored UUID string becomes null through the caught
            // IllegalArgumentException, which leads to a fresh enqueue.
            val existingUUID = try {
                UUID.fromString(Utils.getDataManager(context).getConfig(Config.CURRENT_WIDGET_WORKER_UUID))
            } catch (e: IllegalArgumentException) { null }
            Log.d(TAG, "existingUUID = $existingUUID")
            val workManager = WorkManager.getInstance(context)
            if (existingUUID != null) {
                val workInfo = workManager.getWorkInfoById(existingUUID).await()
                Log.d(TAG, workInfo.toString())
                // Example: a 30-minute period is 1,800,000 ms. An unfinished request with that
                // interval is kept. A finished one, or one with a 15-minute interval, leads to a
                // new request.
                if (workInfo?.periodicityInfo?.repeatIntervalMillis == period.toMillis() && !workInfo.state.isFinished) {
                    Log.d(TAG, "Should not enqueue work")
                    return
                }
            }
            val workReq = PeriodicWorkRequestBuilder<WidgetContentUpdateWorker>(period)
                .addTag(TAG)
                .build()
            workManager.enqueue(workReq).await()
            Log.d(TAG, "Work enqueued...")
            // The id is saved only after the enqueue completes, so the next call compares against
            // this request.
            Utils.getDataManager(context).saveConfig(Config.CURRENT_WIDGET_WORKER_UUID, workReq.id.toString(), true)
        }
    }

}
