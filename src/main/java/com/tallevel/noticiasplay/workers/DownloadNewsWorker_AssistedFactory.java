/*
 * Lets Hilt's WorkManager factory build DownloadNewsWorker, passing in its context and worker
 * parameters.
 */
package com.tallevel.noticiasplay.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface DownloadNewsWorker_AssistedFactory extends WorkerAssistedFactory<DownloadNewsWorker> {
}
