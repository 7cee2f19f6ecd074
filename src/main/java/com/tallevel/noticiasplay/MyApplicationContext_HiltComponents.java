/*
 * Declares the component tree the injection graph is built from: the singleton component at the
 * root, with the retained, activity, view-model, fragment, view and service components below it.
 * Each abstract class lists the injector and entry-point interfaces its component must satisfy, so
 * casting a component to one of them succeeds only if that interface is named here.
 * Hilt_MyApplicationContext casts the singleton component to
 * MyApplicationContext_GeneratedInjector, and the activity and fragment injectors are reached the
 * same way from their own components.
 */
package com.tallevel.noticiasplay;

import com.tallevel.grdroid.video_player.ui.VideoPlayerActivity_GeneratedInjector;
import com.tallevel.grdroid.videocache.VideoCacheEntryPoint;
import com.tallevel.noticiasplay.activities.ImpresaActivity_GeneratedInjector;
import com.tallevel.noticiasplay.activities.MainActivity_GeneratedInjector;
import com.tallevel.noticiasplay.activities.RadioActivity_GeneratedInjector;
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity_GeneratedInjector;
import com.tallevel.noticiasplay.fragments.SearchFragment_GeneratedInjector;
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoActivity_GeneratedInjector;
import com.tallevel.noticiasplay.menu.ui.MenuFragment_GeneratedInjector;
import com.tallevel.noticiasplay.playlists.PlaylistActivity_GeneratedInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity_GeneratedInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaFragment_GeneratedInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaOpinionFragment_GeneratedInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaPagerFragment_GeneratedInjector;
import com.tallevel.noticiasplay.widget.WidgetsEntryPoint;
import com.tallevel.noticiasplay.widget.ui.WidgetConfigurationActivity_GeneratedInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component hierarchy of the app (singleton, retained, activity, fragment, view, view model,
 * service), with the entry points and injectors each one serves. DaggerMyApplicationContext_HiltComponents_SingletonC
 * implements every component below.
 */
public final class MyApplicationContext_HiltComponents {
  /**
   * Only a namespace for the nested component classes; it is never instantiated.
   */
  private MyApplicationContext_HiltComponents() {
  }

  /**
   * The application-wide component. Besides injecting the application, it answers the entry-point
   * casts for WidgetsEntryPoint and VideoCacheEntryPoint, and it provides the builder entry points
   * that create the retained and service components.
   */
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      MyApplicationContext_GeneratedInjector,
      WidgetsEntryPoint,
      VideoCacheEntryPoint {
  }

  /**
   * Outlives a single activity instance across configuration changes. It provides the builder for
   * ActivityC and the lifecycle entry point of the retained scope.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * The retained component manager gets this builder through the singleton component's builder
     * entry point.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Injects the nine activities listed; an activity whose injector is missing here cannot be cast
   * to it from this component. It also supplies the default view-model factories and the builders
   * of the fragment and view components.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      DetailComposeActivity_GeneratedInjector,
      PortadaActivity_GeneratedInjector,
      ImpresaActivity_GeneratedInjector,
      PlaylistActivity_GeneratedInjector,
      LoMasVistoActivity_GeneratedInjector,
      VideoPlayerActivity_GeneratedInjector,
      RadioActivity_GeneratedInjector,
      WidgetConfigurationActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Obtained from ActivityRetainedC, so each activity component is a child of the retained one.
     */
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * HiltViewModelFactory builds one per view model and reads the view-model factories through
   * ViewModelFactoriesEntryPoint.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * For views attached directly to an activity; views inside a fragment use ViewWithFragmentC
   * instead.
   */
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Injects the five fragments listed, supplies their view-model factories and provides the
   * builder for views inside them.
   */
  public abstract static class FragmentC implements PortadaFragment_GeneratedInjector,
      PortadaOpinionFragment_GeneratedInjector,
      PortadaPagerFragment_GeneratedInjector,
      SearchFragment_GeneratedInjector,
      MenuFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of FragmentC, reached through ViewWithFragmentComponentBuilderEntryPoint.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Lists no service injectors; its builder is reached through the singleton's
   * ServiceComponentBuilderEntryPoint.
   */
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
