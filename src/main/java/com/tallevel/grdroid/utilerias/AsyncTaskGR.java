/*
 * Starts a parameterless AsyncTask, choosing the execution call by API level.
 */
package com.tallevel.grdroid.utilerias;

import android.os.AsyncTask;
import android.os.Build;

public final class AsyncTaskGR {

    private AsyncTaskGR() {}

    @SuppressWarnings("unchecked")
    public static void runParallelAsyncTask(AsyncTask asyncTask) {

        // At or below API 12 plain execute() is used; above it the shared thread pool executor is
        // passed explicitly.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
            asyncTask.execute();
        } else {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
