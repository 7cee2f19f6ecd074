/*
 * Progress states of a batch PDF download: a step with a running count and whether that file
 * failed, a final tally of successes and failures, or an error with an optional message.
 */
package com.tallevel.noticiasplay.printed_edition.data.remote

sealed class DownloadPdfsSteps {

    data class Downloading(
        val count: Int,
        val total: Int,
        val failed: Boolean
    ) : DownloadPdfsSteps()

    data class Complete(
        val total: Int,
        val successCount: Int,
        val failedCount: Int
    ) : DownloadPdfsSteps()

    data class Error(val message: String?) : DownloadPdfsSteps()
}
