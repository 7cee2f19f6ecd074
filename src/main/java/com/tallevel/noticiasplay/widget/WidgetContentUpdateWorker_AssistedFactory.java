/*
 * Declares the worker's assisted factory; its create(Context, WorkerParameters) method comes from
 * WorkerAssistedFactory.
 */
package com.tallevel.noticiasplay.widget;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface WidgetContentUpdateWorker_AssistedFactory extends WorkerAssistedFactory<WidgetContentUpdateWorker> {
}
