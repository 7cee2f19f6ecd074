/*
 * Background worker that downloads one image URL through Coil. It exposes the disk-cached file to
 * the default home app through a FileProvider URI, then records that URI in the state of every
 * NewsWidget and redraws those widgets. Work is unique per URL and tagged with the requesting
 * widget's id so it can be cancelled.
 */
package com.tallevel.noticiasplay.widget

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.widget.domain.WidgetStateDefinition
import com.tallevel.noticiasplay.widget.ui.NewsWidget

class ImageLoaderWorker(
    private val appContext: Context, params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    companion object {
        const val TAG = "ImageLoaderWorker"

        const val NOTIFICATIONS_CHANNEL_ID = "expedite_works"

        /**
         * This channel must exist before the worker runs expedited in foreground mode, because
         * getForegroundInfo posts to it.
         */
        fun createNotificationChannelForExpeditedWorksOnCompatMode(applicationContext: Context) {
            val channel = NotificationChannel(
                NOTIFICATIONS_CHANNEL_ID, "Expedite works", NotificationManager.IMPORTANCE_LOW
            )
            (applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager).createNotificationChannel(channel)
        }

        /**
         * With KEEP, a second call for a pending or running URL is dropped. The work then carries
         * only the first caller's tag.
         */
        fun enqueue(context: Context, imageUrl: String, glanceId: GlanceId) {
            Log.d(TAG, "enqueue $imageUrl")

            val workManager = WorkManager.getInstance(context)

            val expeditePreRequest = OneTimeWorkRequestBuilder<ImageLoaderWorker>()
                .addTag(glanceId.toString())
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(Data.Builder().putString("url", imageUrl).build())
                .build()

            workManager.enqueueUniqueWork(
                imageUrl, ExistingWorkPolicy.KEEP, expeditePreRequest
            )
        }

        fun cancel(context: Context, glanceId: GlanceId) {
            WorkManager.getInstance(context).cancelAllWorkByTag(glanceId.toString())
        }
    }

    /**
     * Notification with id 1000 that WorkManager shows while the work runs as a foreground
     * service.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = ForegroundInfo(
        1000, NotificationCompat.Builder(appContext, NOTIFICATIONS_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_notification)
            .setContentTitle("Descargando contenido para sus widgets")
            .build()
    )

    override suspend fun doWork(): Result {
        val manager = GlanceAppWidgetManager(appContext)
        Log.d(TAG, "doWork")
        // All NewsWidget instances are updated, not only the one that enqueued the URL.
        val glanceIds = manager.getGlanceIds(NewsWidget::class.java)

        // Missing input ends the work as failed with no retry.
        val imageUrl = inputData.getString("url") ?: return Result.failure()

        val builder = ImageRequest.Builder(appContext)
            .size(200, 150)
            .data(imageUrl)

        Log.d(TAG, "making request $imageUrl")

        val imageLoader = Coil.imageLoader(appContext)
        val result = imageLoader.execute(builder.build())
        if (result is ErrorResult) {
            // Throwing ends the work as failed before any widget state is written.
            throw result.throwable
        }

        // Returns null when there is no disk cache or no entry for this URL. In that case path
        // stays null.
        val snapshot = Coil.imageLoader(appContext).diskCache?.openSnapshot(imageUrl)

        // Expose the cached image file to the current launcher so the widget can show it
        val path: String? = snapshot?.use { snap ->
            val p = snap.data.toFile()

            val fileUri = FileProvider.getUriForFile(
                appContext, appContext.packageName + ".fileprovider", p
            )

            val packageManager: PackageManager = appContext.packageManager

            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // Finds the default home activity, which is the process that renders the widget and
            // must read the file.
            val resolveInfo = packageManager.resolveActivity(
                intent, PackageManager.MATCH_DEFAULT_ONLY
            )
            val currentHomePackage = resolveInfo?.activityInfo?.packageName

            if (currentHomePackage != null) {
                // Without this grant the launcher cannot open the content URI. If no default home
                // app resolves, no grant is made.
                appContext.grantUriPermission(
                    currentHomePackage, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                )
            }
            fileUri.toString()
        }

        for (glanceId in glanceIds) {
            updateAppWidgetState(
                appContext, WidgetStateDefinition, glanceId
            ) { state ->
                Log.d(TAG, "updateAppWidgetState path = $path")
                // The state map is copied because the state is replaced through copy rather than
                // changed in place.
                val localImagesUris = state.localImagesUris.toMutableMap()
                // A null path is stored too, which marks the URL as fetched with no local file.
                localImagesUris[imageUrl] = path
                state.copy(localImagesUris = localImagesUris)
            }

            // Redraws the widget so it reads the updated map.
            NewsWidget().update(appContext, glanceId)
        }

        return Result.success()
    }
}
