/*
 * Holds the Job that the callback launches for this request; cancel clears the listener, then
 * cancels that job.
 */
package com.tallevel.grdroid.conexion

import com.tallevel.grdroid.interfaces.DownloadListener
import kotlinx.coroutines.Job

class CancellableRequest(
    callback: ((CancellableRequest) -> Job),
    var listener: DownloadListener? = null
) {
    private var job: Job? = callback(this)

    fun cancel() {
        listener = null
        job?.cancel()
    }
}
