/*
 * Implements the worker's assisted factory by forwarding create to
 * WidgetContentUpdateWorker_Factory.get. That method takes the Context and WorkerParameters from
 * the caller and the three data dependencies from the graph. Both static methods wrap one new
 * instance in an InstanceFactory, so the graph hands out that single factory object.
 */
package com.tallevel.noticiasplay.widget;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class WidgetContentUpdateWorker_AssistedFactory_Impl implements WidgetContentUpdateWorker_AssistedFactory {
  private final WidgetContentUpdateWorker_Factory delegateFactory;

  WidgetContentUpdateWorker_AssistedFactory_Impl(WidgetContentUpdateWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public WidgetContentUpdateWorker create(Context context, WorkerParameters workerParams) {
    // Both runtime arguments pass through untouched; this class adds no state of its own.
    return delegateFactory.get(context, workerParams);
  }

  public static Provider<WidgetContentUpdateWorker_AssistedFactory> create(
      WidgetContentUpdateWorker_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetContentUpdateWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<WidgetContentUpdateWorker_AssistedFactory> createFactoryProvider(
      WidgetContentUpdateWorker_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetContentUpdateWorker_AssistedFactory_Impl(delegateFactory));
  }
}
