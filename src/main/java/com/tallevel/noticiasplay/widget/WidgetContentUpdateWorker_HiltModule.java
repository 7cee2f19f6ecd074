/*
 * Adds the worker's assisted factory to a string-keyed map of WorkerAssistedFactory entries, keyed
 * by the worker's fully qualified class name, so Hilt's worker factory can look it up by that
 * name.
 */
package com.tallevel.noticiasplay.widget;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface WidgetContentUpdateWorker_HiltModule {
  /**
   * The key must equal the worker's fully qualified class name for lookups by name to find this
   * entry.
   */
  @Binds
  @IntoMap
  @StringKey("com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      WidgetContentUpdateWorker_AssistedFactory factory);
}
