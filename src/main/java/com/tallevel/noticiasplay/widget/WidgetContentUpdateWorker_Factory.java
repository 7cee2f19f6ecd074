/*
 * Builds WidgetContentUpdateWorker objects from two runtime arguments, a Context and
 * WorkerParameters, plus three graph dependencies held as providers. get resolves the
 * PortadaJsonSource, PortadaDiskDataSource and WidgetRepository providers anew on each call and
 * passes everything to newInstance, which only calls the worker's constructor. Because the
 * providers are stored rather than their values, a worker created later sees whatever each
 * provider returns at that time.
 */
package com.tallevel.noticiasplay.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.tallevel.content.data.portadas.PortadaDiskDataSource;
import com.tallevel.content.data.portadas.PortadaJsonSource;
import com.tallevel.noticiasplay.widget.domain.WidgetRepository;

import dagger.internal.Provider;
import dagger.internal.Providers;

public final class WidgetContentUpdateWorker_Factory {
  /**
   * Held as providers rather than instances, so nothing is resolved until a worker is requested.
   */
  private final Provider<PortadaJsonSource> jsonSourceProvider;

  private final Provider<PortadaDiskDataSource> diskDataSourceProvider;

  private final Provider<WidgetRepository> widgetRepositoryProvider;

  public WidgetContentUpdateWorker_Factory(Provider<PortadaJsonSource> jsonSourceProvider,
      Provider<PortadaDiskDataSource> diskDataSourceProvider,
      Provider<WidgetRepository> widgetRepositoryProvider) {
    this.jsonSourceProvider = jsonSourceProvider;
    this.diskDataSourceProvider = diskDataSourceProvider;
    this.widgetRepositoryProvider = widgetRepositoryProvider;
  }

  public WidgetContentUpdateWorker get(Context context, WorkerParameters workerParams) {
    // Argument order must match the worker constructor: context, workerParams, JSON source, disk
    // source, repository.
    return newInstance(context, workerParams, jsonSourceProvider.get(), diskDataSourceProvider.get(), widgetRepositoryProvider.get());
  }

  public static WidgetContentUpdateWorker_Factory create(
      javax.inject.Provider<PortadaJsonSource> jsonSourceProvider,
      javax.inject.Provider<PortadaDiskDataSource> diskDataSourceProvider,
      javax.inject.Provider<WidgetRepository> widgetRepositoryProvider) {
    // Each javax.inject provider is adapted to Dagger's Provider type before storage.
    return new WidgetContentUpdateWorker_Factory(Providers.asDaggerProvider(jsonSourceProvider), Providers.asDaggerProvider(diskDataSourceProvider), Providers.asDaggerProvider(widgetRepositoryProvider));
  }

  public static WidgetContentUpdateWorker_Factory create(
      Provider<PortadaJsonSource> jsonSourceProvider,
      Provider<PortadaDiskDataSource> diskDataSourceProvider,
      Provider<WidgetRepository> widgetRepositoryProvider) {
    return new WidgetContentUpdateWorker_Factory(jsonSourceProvider, diskDataSourceProvider, widgetRepositoryProvider);
  }

  public static WidgetContentUpdateWorker newInstance(Context context, WorkerParameters workerParams,
      PortadaJsonSource jsonSource, PortadaDiskDataSource diskDataSource,
      WidgetRepository widgetRepository) {
    // Callable directly with explicit dependencies, without going through the stored providers.
    return new WidgetContentUpdateWorker(context, workerParams, jsonSource, diskDataSource, widgetRepository);
  }
}
