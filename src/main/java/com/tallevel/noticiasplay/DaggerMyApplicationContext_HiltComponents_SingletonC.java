/*
 * Builds the app's dependency graph for Hilt: one singleton component holds the long-lived
 * repositories, databases and network services, and nested components for activities, fragments,
 * views, services and view models reach back into it for those objects. Control enters through
 * builder(), whose build() needs an ApplicationContextModule and default-constructs every other
 * module that was not supplied. Each component creates the builders of its children and passes its
 * parents down, so a fragment component can reach the activity, retained and singleton components
 * above it. Objects are made by switch-based providers keyed by an integer id. Bindings wrapped in
 * DoubleCheck are built once and shared, SingleCheck ones are cached without locking, and the
 * plain methods and unwrapped providers build a fresh object on every call.
 */
package com.tallevel.noticiasplay;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.media3.common.Player;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.tallevel.content.data.portadas.PortadaDiskDataSource;
import com.tallevel.content.data.portadas.PortadaJsonSource;
import com.tallevel.content.domain.ImageTransformerBuilder;
import com.tallevel.content.domain.portada.repository.OfflineCoverRepository;
import com.tallevel.content.domain.portada.repository.PortadasRepository;
import com.tallevel.content.portadas.core.components.WebViewClientFactory;
import com.tallevel.content.portadas.main.cover.section.SectionViewModel;
import com.tallevel.grdroid.objects.MediaConfigs;
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings;
import com.tallevel.grdroid.video_player.domain.VideosRepository;
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel;
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModelFactory;
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel_HiltModules;
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel_HiltModules_BindsModule_Bind_LazyMapKey;
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.grdroid.video_player.ui.VideoPlayerActivity;
import com.tallevel.grdroid.videocache.Module_ProvideVideoCacheDaoFactory;
import com.tallevel.grdroid.videocache.Module_ProvideVideoCacheRepositoryFactory;
import com.tallevel.grdroid.videocache.VideoCacheHeadersDao;
import com.tallevel.grdroid.videocache.VideoCacheRepository;
import com.tallevel.noticiasplay.activities.ImpresaActivity;
import com.tallevel.noticiasplay.activities.MainActivity;
import com.tallevel.noticiasplay.activities.RadioActivity;
import com.tallevel.noticiasplay.client.CustomWebViewClientModule;
import com.tallevel.noticiasplay.client.CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory;
import com.tallevel.noticiasplay.comentarios.Module_ProvideCommentsRepositoryFactory;
import com.tallevel.noticiasplay.comentarios.domain.CommentsRepository;
import com.tallevel.noticiasplay.config.ConfigRepositoryImpl;
import com.tallevel.noticiasplay.database.DataBaseManager;
import com.tallevel.noticiasplay.database.Module_ProvideDataBaseManagerFactory;
import com.tallevel.noticiasplay.detail.Module_ProvideArticlesMemoryCacheFactory;
import com.tallevel.noticiasplay.detail.Module_ProvideDetailRepositoryFactory;
import com.tallevel.noticiasplay.detail.Module_ProvideNavigationCacheFactory;
import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository;
import com.tallevel.noticiasplay.detail.domain.DetailRepository;
import com.tallevel.noticiasplay.detail.domain.NavigationCache;
import com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel;
import com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel_HiltModules;
import com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel;
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel_HiltModules;
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity;
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity_MembersInjector;
import com.tallevel.noticiasplay.environment.Environment;
import com.tallevel.noticiasplay.environment.Module_ProvideEnvironmentFactory;
import com.tallevel.noticiasplay.fragments.SearchFragment;
import com.tallevel.noticiasplay.lo_mas_visto.data.network.LoMasVistoApiService;
import com.tallevel.noticiasplay.lo_mas_visto.di.LmvModule_ProvideAppIdFactory;
import com.tallevel.noticiasplay.lo_mas_visto.di.LmvModule_ProvideLoMasVistoApiServiceFactory;
import com.tallevel.noticiasplay.lo_mas_visto.di.LmvModule_ProvideLoMasVistoRepositoryFactory;
import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository;
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoActivity;
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel;
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel_HiltModules;
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.main.MainModule;
import com.tallevel.noticiasplay.main.MainModule_ProvideImageTransformerUrlBuilderFactory;
import com.tallevel.noticiasplay.main.MainModule_ProvideMainRepositoryFactory;
import com.tallevel.noticiasplay.main.domain.MainRepository;
import com.tallevel.noticiasplay.main.presentation.MainViewModel;
import com.tallevel.noticiasplay.main.presentation.MainViewModel_HiltModules;
import com.tallevel.noticiasplay.main.presentation.MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.main.presentation.MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.menu.di.Module_ProvideMenuRepositoryFactory;
import com.tallevel.noticiasplay.menu.domain.MenuRepository;
import com.tallevel.noticiasplay.menu.presentation.MenuViewModel;
import com.tallevel.noticiasplay.menu.presentation.MenuViewModel_HiltModules;
import com.tallevel.noticiasplay.menu.presentation.MenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.menu.presentation.MenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.menu.ui.MenuFragment;
import com.tallevel.noticiasplay.playlists.PlaylistActivity;
import com.tallevel.noticiasplay.playlists.data.local.database.PlaylistDatabase;
import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao;
import com.tallevel.noticiasplay.playlists.data.local.preferences.PlaylistPreferencesRepository;
import com.tallevel.noticiasplay.playlists.data.remote.network.PlaylistApiService;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvideDataStoreFactory;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvideFavoriteColumnDaoFactory;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvideFavoriteColumnsRepositoryFactory;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvidePlaylistApiServiceFactory;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvidePlaylistDatabaseFactory;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory;
import com.tallevel.noticiasplay.playlists.di.PlaylistModule_ProvidePlaylistRepositoryFactory;
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository;
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel_HiltModules;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel_HiltModules;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel_HiltModules;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.portadas.Module_ProvideFlexApiServiceFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvideFlexDatabaseFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvideFlexStyleDaoFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvideOfflineCoverRepositoryFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvidePortadaDiskDataSourceFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvidePortadaJsonSourceFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvidePortadasRepositoryFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvidePromoUrlProcessorFactory;
import com.tallevel.noticiasplay.portadas.Module_ProvideReelServiceFactory;
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao;
import com.tallevel.noticiasplay.portadas.data.local.database.FlexDatabase;
import com.tallevel.noticiasplay.portadas.data.remote.FlexApiService;
import com.tallevel.noticiasplay.portadas.data.remote.ReelsService;
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel;
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel_HiltModules;
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel;
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel_HiltModules;
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity;
import com.tallevel.noticiasplay.portadas.ui.PortadaActivity_MembersInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaFragment;
import com.tallevel.noticiasplay.portadas.ui.PortadaFragment_MembersInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaOpinionFragment;
import com.tallevel.noticiasplay.portadas.ui.PortadaOpinionFragment_MembersInjector;
import com.tallevel.noticiasplay.portadas.ui.PortadaPagerFragment;
import com.tallevel.noticiasplay.portadas.ui.PortadaPagerFragment_MembersInjector;
import com.tallevel.noticiasplay.radio.data.remote.RadioApiService;
import com.tallevel.noticiasplay.radio.di.RadioModule_ProvideRadioApiServiceFactory;
import com.tallevel.noticiasplay.radio.di.RadioModule_ProvideRadioRepositoryFactory;
import com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository;
import com.tallevel.noticiasplay.radio.presentation.RadioViewModel;
import com.tallevel.noticiasplay.radio.presentation.RadioViewModel_HiltModules;
import com.tallevel.noticiasplay.radio.presentation.RadioViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.radio.presentation.RadioViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.right_menu.Module_ProvideAppMenuRepositoryFactory;
import com.tallevel.noticiasplay.right_menu.domain.AppMenuRepository;
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel;
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel_HiltModules;
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.search.SearchModule;
import com.tallevel.noticiasplay.search.SearchModule_ProvideSearchRepositoryFactory;
import com.tallevel.noticiasplay.search.domain.SearchRepository;
import com.tallevel.noticiasplay.search.presentation.SearchViewModel;
import com.tallevel.noticiasplay.search.presentation.SearchViewModelFactory;
import com.tallevel.noticiasplay.search.presentation.SearchViewModel_HiltModules;
import com.tallevel.noticiasplay.search.presentation.SearchViewModel_HiltModules_BindsModule_Bind_LazyMapKey;
import com.tallevel.noticiasplay.search.presentation.SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.widget.Module_ProvideWidgetConfigurationRepositoryFactory;
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker;
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker_AssistedFactory;
import com.tallevel.noticiasplay.widget.domain.WidgetRepository;
import com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel;
import com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel_HiltModules;
import com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tallevel.noticiasplay.widget.ui.WidgetConfigurationActivity;
import com.tallevel.noticiasplay.widget.ui.WidgetConfigurationActivity_MembersInjector;
import com.tallevel.noticiasplay.workers.DownloadNewsWorker;
import com.tallevel.noticiasplay.workers.DownloadNewsWorker_AssistedFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

/**
 * Outer holder for all component and builder classes; only the nested Builder is public, so the
 * graph can be created in just one way: builder() followed by build().
 */
public final class DaggerMyApplicationContext_HiltComponents_SingletonC {
  /**
   * Private and empty, so the holder is never instantiated; it serves only as a namespace for the
   * nested classes.
   */
  private DaggerMyApplicationContext_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new, empty Builder, and separate builds give separate graphs with separate
   * singleton caches, so the application is expected to build exactly one.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Component scoped to a view that lives inside a fragment; it adds no bindings of its own and
   * only keeps references to every enclosing component.
   */
  private static final class ViewWithFragmentCImpl extends MyApplicationContext_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Set by a field initializer, so it already holds this instance when the constructor body
     * runs; child builders are handed this same reference.
     */
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    /**
     * The parent components are stored for later lookups, while the view argument is only accepted
     * and not stored, since nothing in this component reads it.
     */
    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Collects the single required View and then creates a ViewWithFragmentCImpl that shares the
   * parent chain captured at construction.
   */
  private static final class ViewWithFragmentCBuilder implements MyApplicationContext_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // checkNotNull throws NullPointerException right away, so a null view is rejected at the
      // setter instead of being found later in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view() was never called, so every built component always
      // has a non-null view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Per-view-model component: it holds one SavedStateHandle and turns integer-keyed providers into
   * the view-model maps that the activity's factory asks for.
   */
  private static final class ViewModelCImpl extends MyApplicationContext_HiltComponents.ViewModelC {
    /**
     * Read only by case 3 of the SwitchingProvider below, so each DetailViewModel gets the handle
     * of the ViewModelC it was created from, never one belonging to another screen.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Because the field initializer runs before the constructor body, initialize() already sees a
     * non-null viewModelCImpl when it passes it to each SwitchingProvider.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * These view-model providers are not wrapped in a caching provider, so every get() builds a
     * new view model; keeping one per screen is left to the ViewModelStore that asks for it.
     */
    private Provider<AudioPlayerViewModel> audioPlayerViewModelProvider;

    private Provider<CoverViewModel> coverViewModelProvider;

    private Provider<DetailActivityViewModel> detailActivityViewModelProvider;

    private Provider<DetailViewModel> detailViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<LoMasVistoViewModel> loMasVistoViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MenuViewModel> menuViewModelProvider;

    private Provider<OpinionCoverViewModel> opinionCoverViewModelProvider;

    private Provider<RadioViewModel> radioViewModelProvider;

    private Provider<RightMenuViewModel> rightMenuViewModelProvider;

    /**
     * Holds an assisted factory and not a view model: callers pass some constructor arguments
     * themselves, which is why it appears only in the assisted map.
     */
    private Provider<SearchViewModelFactory> searchViewModelFactoryProvider;

    private Provider<SectionViewModel> sectionViewModelProvider;

    /**
     * Numbered 2 because a second class with the simple name SectionViewModel exists in another
     * package; the two are kept apart by their fully qualified names and map keys.
     */
    private Provider<com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel> sectionViewModelProvider2;

    private Provider<VideoPlayerViewModelFactory> videoPlayerViewModelFactoryProvider;

    private Provider<WidgetConfigurationViewModel> widgetConfigurationViewModelProvider;

    /**
     * Assigns savedStateHandle before initialize() runs; the lifecycle argument is passed through
     * but no binding in this component reads it.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The integer passed to each SwitchingProvider is its case number in get(); for example id 3
      // builds DetailViewModel, so renumbering a line without editing the switch would return the
      // wrong type.
      this.audioPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.coverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.detailActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.detailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.loMasVistoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.menuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.opinionCoverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.radioViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.rightMenuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.sectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.sectionViewModelProvider2 = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.widgetConfigurationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      // SingleCheck keeps the first factory built and returns it afterwards without locking, so
      // with two threads racing on the first call more than one factory object could be created.
      this.searchViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14));
      this.videoPlayerViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15));
    }

    /**
     * Supplies the non-assisted view models as a map from class to provider, which the lookup uses
     * after getViewModelKeys has accepted the requested class.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Fourteen entries, one for each unscoped provider above; keys are class name strings that
      // LazyClassKeyMap turns into Class lookups on demand, and the raw Provider casts widen each
      // typed provider to Provider of ViewModel.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(14).put(AudioPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) audioPlayerViewModelProvider)).put(CoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) coverViewModelProvider)).put(DetailActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) detailActivityViewModelProvider)).put(DetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) detailViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(LoMasVistoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loMasVistoViewModelProvider)).put(MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mainViewModelProvider)).put(MenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) menuViewModelProvider)).put(OpinionCoverViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) opinionCoverViewModelProvider)).put(RadioViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) radioViewModelProvider)).put(RightMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) rightMenuViewModelProvider)).put(com.tallevel.content.portadas.main.cover.section.SectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sectionViewModelProvider)).put(SectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sectionViewModelProvider2)).put(WidgetConfigurationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) widgetConfigurationViewModelProvider)).build());
    }

    /**
     * Builds a new two-entry map on every call, but both values come from SingleCheck providers,
     * so the same SearchViewModelFactory and VideoPlayerViewModelFactory objects are returned each
     * time.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return LazyClassKeyMap.<Object>of(ImmutableMap.<String, Object>of(SearchViewModel_HiltModules_BindsModule_Bind_LazyMapKey.lazyClassKeyName, searchViewModelFactoryProvider.get(), VideoPlayerViewModel_HiltModules_BindsModule_Bind_LazyMapKey.lazyClassKeyName, videoPlayerViewModelFactoryProvider.get()));
    }

    /**
     * One provider class serves every binding of this component; the id picks the switch branch,
     * and all dependencies are fetched at get() time through the stored component references,
     * never at construction.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed for the provider's life; only values 0 to 15 have branches, and any other value
       * makes get() throw.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel 
          // The view model receives the Application object from the application context module
          // instead of a plain Context.
          return (T) new AudioPlayerViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 1: // com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel 
          // The portadas repository comes from a DoubleCheck provider and is shared app-wide,
          // whereas mainRepository() builds a new repository for each CoverViewModel.
          return (T) new CoverViewModel(singletonCImpl.providePortadasRepositoryProvider.get(), singletonCImpl.mainRepository());

          case 2: // com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel 
          // Favorite columns repository is the shared singleton; detailRepository() builds a new
          // repository on each call, though it reuses the shared NavigationCache inside.
          return (T) new DetailActivityViewModel(singletonCImpl.provideFavoriteColumnsRepositoryProvider.get(), singletonCImpl.detailRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.tallevel.noticiasplay.detail.presentation.DetailViewModel 
          // The only branch that reads viewModelCImpl, giving DetailViewModel the saved state of
          // its own screen along with new database, detail and comments repositories.
          return (T) new DetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.dataBaseManager(), singletonCImpl.detailRepository(), singletonCImpl.commentsRepository(), singletonCImpl.provideFavoriteColumnsRepositoryProvider.get());

          case 4: // com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel 
          // All three dependencies come from DoubleCheck providers, so every HomeViewModel shares
          // the same playlist, favorites and preferences repositories.
          return (T) new HomeViewModel(singletonCImpl.providePlaylistRepositoryProvider.get(), singletonCImpl.provideFavoriteColumnsRepositoryProvider.get(), singletonCImpl.providePlaylistPreferencesRepositoryProvider.get());

          case 5: // com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel 
          // The String argument is the app id from provider 18, computed once and then shared; it
          // is the only String binding in this graph.
          return (T) new LoMasVistoViewModel(singletonCImpl.provideLoMasVistoRepositoryProvider.get(), singletonCImpl.provideAppIdProvider.get());

          case 6: // com.tallevel.noticiasplay.main.presentation.MainViewModel 
          return (T) new MainViewModel(singletonCImpl.mainRepository());

          case 7: // com.tallevel.noticiasplay.menu.presentation.MenuViewModel 
          return (T) new MenuViewModel(singletonCImpl.menuRepository());

          case 8: // com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverViewModel 
          return (T) new OpinionCoverViewModel(singletonCImpl.providePortadasRepositoryProvider.get());

          case 9: // com.tallevel.noticiasplay.radio.presentation.RadioViewModel 
          return (T) new RadioViewModel(singletonCImpl.provideRadioRepositoryProvider.get());

          case 10: // com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel 
          // Gets a new main repository and app menu repository on each creation, plus the
          // application Context.
          return (T) new RightMenuViewModel(singletonCImpl.mainRepository(), singletonCImpl.appMenuRepository(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.tallevel.content.portadas.main.cover.section.SectionViewModel 
          // Built from the portadas repository, the offline cover repository (cached by
          // DoubleCheck) and the application Context.
          return (T) new SectionViewModel(singletonCImpl.providePortadasRepositoryProvider.get(), singletonCImpl.provideOfflineCoverRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel 
          // The playlist SectionViewModel needs only the shared favorite columns repository.
          return (T) new com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel(singletonCImpl.provideFavoriteColumnsRepositoryProvider.get());

          case 13: // com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel 
          // Shares the single WidgetRepository that the widget worker and the widget configuration
          // activity also use.
          return (T) new WidgetConfigurationViewModel(singletonCImpl.provideWidgetConfigurationRepositoryProvider.get());

          case 14: // com.tallevel.noticiasplay.search.presentation.SearchViewModelFactory 
          // Anonymous factory: the tooltips repository comes from whoever calls create(), while
          // searchRepository() is called once per create(), so each SearchViewModel gets its own
          // repository.
          return (T) new SearchViewModelFactory() {
            @Override
            public SearchViewModel create(DetailPreferencesRepository tooltipsRepository) {
              return new SearchViewModel(tooltipsRepository, singletonCImpl.searchRepository());
            }
          };

          case 15: // com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModelFactory 
          // All four constructor arguments come from the caller, so this factory pulls nothing
          // from the graph and only forwards them.
          return (T) new VideoPlayerViewModelFactory() {
            @Override
            public VideoPlayerViewModel create(Player exoPlayer, VideosRepository videosRepository,
                MediaConfigs mediaConfigs, VideoPlayerSettings settings) {
              return new VideoPlayerViewModel(exoPlayer, videosRepository, mediaConfigs, settings);
            }
          };

          // Reached only for an id outside 0 to 15; AssertionError carries the bad id so the
          // faulty wiring can be found.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for ViewModelCImpl; both setters must be called before build().
   */
  private static final class ViewModelCBuilder implements MyApplicationContext_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // Rejects null at once with NullPointerException, like the handle setter above.
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.ViewModelC build() {
      // build() checks the handle first, then the lifecycle; if either was never set it throws
      // IllegalStateException and no component is created.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Component for a view attached directly to an activity; like the fragment-view variant it keeps
   * its parents and adds no bindings.
   */
  private static final class ViewCImpl extends MyApplicationContext_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    /**
     * The view argument is accepted but not stored, because nothing in this component reads it.
     */
    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Builder for ViewCImpl, created by ActivityCImpl.viewComponentBuilder() with the activity's
   * parent chain already fixed.
   */
  private static final class ViewCBuilder implements MyApplicationContext_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.ViewC build() {
      // Throws IllegalStateException when build() is called without a prior view(), so a ViewCImpl
      // never exists without its view.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Root component: it owns every module instance and the scoped providers, and every other
   * component reaches shared objects through a reference to this one.
   */
  private static final class SingletonCImpl extends MyApplicationContext_HiltComponents.SingletonC {
    /**
     * Source of both the application Context and the Application object; it is the only module the
     * Builder requires.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Fully qualified because several feature packages each declare a class named Module; the
     * field name tells which one is held.
     */
    private final com.tallevel.noticiasplay.portadas.Module portadasModule;

    private final com.tallevel.noticiasplay.widget.Module widgetModule;

    private final MainModule mainModule;

    private final com.tallevel.noticiasplay.database.Module databaseModule;

    private final CustomWebViewClientModule customWebViewClientModule;

    private final com.tallevel.noticiasplay.detail.Module detailModule;

    private final com.tallevel.noticiasplay.environment.Module environmentModule;

    private final com.tallevel.noticiasplay.comentarios.Module comentariosModule;

    private final com.tallevel.noticiasplay.menu.di.Module menuModule;

    private final com.tallevel.noticiasplay.right_menu.Module rightMenuModule;

    private final SearchModule searchModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * The DoubleCheck-wrapped fields below each hold one lazily built instance for the whole app;
     * the SingleCheck ones hold worker factories.
     */
    private Provider<PortadaJsonSource> providePortadaJsonSourceProvider;

    private Provider<PortadaDiskDataSource> providePortadaDiskDataSourceProvider;

    private Provider<DownloadNewsWorker_AssistedFactory> downloadNewsWorker_AssistedFactoryProvider;

    private Provider<WidgetRepository> provideWidgetConfigurationRepositoryProvider;

    private Provider<WidgetContentUpdateWorker_AssistedFactory> widgetContentUpdateWorker_AssistedFactoryProvider;

    private Provider<FlexApiService> provideFlexApiServiceProvider;

    private Provider<ReelsService> provideReelServiceProvider;

    private Provider<PortadasRepository> providePortadasRepositoryProvider;

    private Provider<PlaylistDatabase> providePlaylistDatabaseProvider;

    private Provider<FavoriteColumnDao> provideFavoriteColumnDaoProvider;

    private Provider<FavoriteColumnsRepository> provideFavoriteColumnsRepositoryProvider;

    private Provider<NavigationCache> provideNavigationCacheProvider;

    private Provider<PlaylistApiService> providePlaylistApiServiceProvider;

    private Provider<PlaylistRepository> providePlaylistRepositoryProvider;

    private Provider<DataStore<Preferences>> provideDataStoreProvider;

    private Provider<PlaylistPreferencesRepository> providePlaylistPreferencesRepositoryProvider;

    private Provider<LoMasVistoApiService> provideLoMasVistoApiServiceProvider;

    private Provider<LoMasVistoRepository> provideLoMasVistoRepositoryProvider;

    /**
     * Lazily computed app id String, handed to every LoMasVistoViewModel.
     */
    private Provider<String> provideAppIdProvider;

    private Provider<RadioApiService> provideRadioApiServiceProvider;

    private Provider<RadioRepository> provideRadioRepositoryProvider;

    private Provider<FlexDatabase> provideFlexDatabaseProvider;

    private Provider<FlexStyleDao> provideFlexStyleDaoProvider;

    private Provider<OfflineCoverRepository> provideOfflineCoverRepositoryProvider;

    /**
     * Stores the modules before initialize(), since the SwitchingProvider branches read module
     * fields such as portadasModule when they run.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        CustomWebViewClientModule customWebViewClientModuleParam, MainModule mainModuleParam,
        com.tallevel.noticiasplay.comentarios.Module comentariosModuleParam,
        com.tallevel.noticiasplay.database.Module databaseModuleParam,
        com.tallevel.noticiasplay.detail.Module detailModuleParam,
        com.tallevel.noticiasplay.environment.Module environmentModuleParam,
        com.tallevel.noticiasplay.menu.di.Module menuModuleParam,
        com.tallevel.noticiasplay.portadas.Module portadasModuleParam,
        com.tallevel.noticiasplay.right_menu.Module rightMenuModuleParam,
        com.tallevel.noticiasplay.widget.Module widgetModuleParam,
        SearchModule searchModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.portadasModule = portadasModuleParam;
      this.widgetModule = widgetModuleParam;
      this.mainModule = mainModuleParam;
      this.databaseModule = databaseModuleParam;
      this.customWebViewClientModule = customWebViewClientModuleParam;
      this.detailModule = detailModuleParam;
      this.environmentModule = environmentModuleParam;
      this.comentariosModule = comentariosModuleParam;
      this.menuModule = menuModuleParam;
      this.rightMenuModule = rightMenuModuleParam;
      this.searchModule = searchModuleParam;


      // Called last in the constructor, so when any component method runs every provider field is
      // already non-null.
      initialize(applicationContextModuleParam, customWebViewClientModuleParam, mainModuleParam, comentariosModuleParam, databaseModuleParam, detailModuleParam, environmentModuleParam, menuModuleParam, portadasModuleParam, rightMenuModuleParam, widgetModuleParam, searchModuleParam);

    }

    /**
     * Not cached: each call asks the module for a DAO, so every videoCacheRepository() call wraps
     * a newly provided DAO.
     */
    private VideoCacheHeadersDao videoCacheHeadersDao() {
      return Module_ProvideVideoCacheDaoFactory.provideVideoCacheDao(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Maps worker class names to providers of their assisted factories; the raw casts widen each
     * typed provider to the map's value type.
     */
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      // Keys are plain strings that must equal the workers' fully qualified class names; a worker
      // whose class name is not a key here gets no factory from this map.
      return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.tallevel.noticiasplay.workers.DownloadNewsWorker", ((Provider) downloadNewsWorker_AssistedFactoryProvider), "com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker", ((Provider) widgetContentUpdateWorker_AssistedFactoryProvider));
    }

    /**
     * Creates a new HiltWorkerFactory over a new map on each call; injectMyApplicationContext2
     * calls it once per injection.
     */
    private HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * Unscoped: every call goes back to the database module, and the image transformer, web view
     * client factory, main, detail and comments repositories each call it again.
     */
    private DataBaseManager dataBaseManager() {
      return Module_ProvideDataBaseManagerFactory.provideDataBaseManager(databaseModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Called once per injected activity or fragment, so each one gets its own builder wrapped
     * around a fresh database manager call.
     */
    private ImageTransformerBuilder imageTransformerBuilder() {
      return MainModule_ProvideImageTransformerUrlBuilderFactory.provideImageTransformerUrlBuilder(mainModule, dataBaseManager());
    }

    /**
     * Same pattern as imageTransformerBuilder: a new factory built from the database manager on
     * each injection.
     */
    private WebViewClientFactory webViewClientFactory() {
      return CustomWebViewClientModule_ProvideCustomWebViewClientFactoryFactory.provideCustomWebViewClientFactory(customWebViewClientModule, dataBaseManager());
    }

    /**
     * Not memoized; CoverViewModel, MainViewModel and RightMenuViewModel each get a separate
     * instance.
     */
    private MainRepository mainRepository() {
      return MainModule_ProvideMainRepositoryFactory.provideMainRepository(mainModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), dataBaseManager());
    }

    /**
     * Consumed only by detailRepository(), so each DetailRepository gets its own Environment built
     * from the application Context.
     */
    private Environment environment() {
      return Module_ProvideEnvironmentFactory.provideEnvironment(environmentModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Mixes lifetimes: the articles memory cache and environment come from fresh module calls,
     * while provideNavigationCacheProvider is DoubleCheck, so every DetailRepository shares one
     * NavigationCache even though each gets its own memory cache.
     */
    private DetailRepository detailRepository() {
      return Module_ProvideDetailRepositoryFactory.provideDetailRepository(detailModule, dataBaseManager(), Module_ProvideArticlesMemoryCacheFactory.provideArticlesMemoryCache(detailModule), provideNavigationCacheProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), environment());
    }

    /**
     * Built anew for each DetailViewModel from the comments module, a database manager and the
     * application Context.
     */
    private CommentsRepository commentsRepository() {
      return Module_ProvideCommentsRepositoryFactory.provideCommentsRepository(comentariosModule, dataBaseManager(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private MenuRepository menuRepository() {
      return Module_ProvideMenuRepositoryFactory.provideMenuRepository(menuModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private AppMenuRepository appMenuRepository() {
      return Module_ProvideAppMenuRepositoryFactory.provideAppMenuRepository(rightMenuModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Constructed directly instead of through a module method, so its only input is the
     * application Context.
     */
    private ConfigRepositoryImpl configRepositoryImpl() {
      return new ConfigRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * The search module receives a new ConfigRepositoryImpl on each call, so no config state is
     * shared between search repositories.
     */
    private SearchRepository searchRepository() {
      return SearchModule_ProvideSearchRepositoryFactory.provideSearchRepository(searchModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), configRepositoryImpl());
    }

    /**
     * Assigns every scoped provider; the module parameters are not used here because the providers
     * reach the modules through singletonCImpl fields.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final CustomWebViewClientModule customWebViewClientModuleParam,
        final MainModule mainModuleParam,
        final com.tallevel.noticiasplay.comentarios.Module comentariosModuleParam,
        final com.tallevel.noticiasplay.database.Module databaseModuleParam,
        final com.tallevel.noticiasplay.detail.Module detailModuleParam,
        final com.tallevel.noticiasplay.environment.Module environmentModuleParam,
        final com.tallevel.noticiasplay.menu.di.Module menuModuleParam,
        final com.tallevel.noticiasplay.portadas.Module portadasModuleParam,
        final com.tallevel.noticiasplay.right_menu.Module rightMenuModuleParam,
        final com.tallevel.noticiasplay.widget.Module widgetModuleParam,
        final SearchModule searchModuleParam) {
      // Fields are assigned in an order that differs from their ids (1 and 2 come before 0); this
      // is harmless because providers look each other up only inside get(), once all fields are
      // set.
      this.providePortadaJsonSourceProvider = DoubleCheck.provider(new SwitchingProvider<PortadaJsonSource>(singletonCImpl, 1));
      this.providePortadaDiskDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<PortadaDiskDataSource>(singletonCImpl, 2));
      // Worker factories use SingleCheck, which caches without locking, whereas the repositories
      // and databases use DoubleCheck, which synchronizes so that at most one instance is ever
      // built.
      this.downloadNewsWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<DownloadNewsWorker_AssistedFactory>(singletonCImpl, 0));
      this.provideWidgetConfigurationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WidgetRepository>(singletonCImpl, 4));
      this.widgetContentUpdateWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<WidgetContentUpdateWorker_AssistedFactory>(singletonCImpl, 3));
      this.provideFlexApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<FlexApiService>(singletonCImpl, 6));
      this.provideReelServiceProvider = DoubleCheck.provider(new SwitchingProvider<ReelsService>(singletonCImpl, 7));
      this.providePortadasRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PortadasRepository>(singletonCImpl, 5));
      this.providePlaylistDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistDatabase>(singletonCImpl, 10));
      this.provideFavoriteColumnDaoProvider = DoubleCheck.provider(new SwitchingProvider<FavoriteColumnDao>(singletonCImpl, 9));
      // Resolving this provider walks a chain: id 8 asks provider 9 for the DAO, which asks
      // provider 10 for PlaylistDatabase, which is built from the Context; each link is then
      // cached.
      this.provideFavoriteColumnsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FavoriteColumnsRepository>(singletonCImpl, 8));
      this.provideNavigationCacheProvider = DoubleCheck.provider(new SwitchingProvider<NavigationCache>(singletonCImpl, 11));
      this.providePlaylistApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistApiService>(singletonCImpl, 13));
      this.providePlaylistRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistRepository>(singletonCImpl, 12));
      this.provideDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 15));
      this.providePlaylistPreferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistPreferencesRepository>(singletonCImpl, 14));
      this.provideLoMasVistoApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<LoMasVistoApiService>(singletonCImpl, 17));
      this.provideLoMasVistoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LoMasVistoRepository>(singletonCImpl, 16));
      // Cached so the app id is computed from the Context only on the first get().
      this.provideAppIdProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonCImpl, 18));
      this.provideRadioApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<RadioApiService>(singletonCImpl, 20));
      this.provideRadioRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RadioRepository>(singletonCImpl, 19));
      this.provideFlexDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<FlexDatabase>(singletonCImpl, 23));
      this.provideFlexStyleDaoProvider = DoubleCheck.provider(new SwitchingProvider<FlexStyleDao>(singletonCImpl, 22));
      // Same chain as the favorites one: 21 needs 22 for FlexStyleDao, which needs 23 for
      // FlexDatabase.
      this.provideOfflineCoverRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OfflineCoverRepository>(singletonCImpl, 21));
    }

    @Override
    public VideoCacheRepository videoCacheRepository() {
      return Module_ProvideVideoCacheRepositoryFactory.provideVideoCacheRepository(videoCacheHeadersDao());
    }

    @Override
    public void injectMyApplicationContext(MyApplicationContext myApplicationContext) {
      injectMyApplicationContext2(myApplicationContext);
    }

    @Override
    public WidgetRepository getRepository() {
      return provideWidgetConfigurationRepositoryProvider.get();
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder(
        ) {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Sets the worker factory field on the application; returning the instance lets the public
     * inject method stay a one-line delegate.
     */
    private MyApplicationContext injectMyApplicationContext2(MyApplicationContext instance) {
      MyApplicationContext_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      return instance;
    }

    /**
     * Provider for the root bindings; ids 0 to 23 map to switch branches, and branches that need
     * other scoped objects fetch them through singletonCImpl so those objects are shared.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.tallevel.noticiasplay.workers.DownloadNewsWorker_AssistedFactory 
          // Each create() builds one DownloadNewsWorker from the context and parameters that
          // WorkManager supplies, plus the shared JSON and disk data sources.
          return (T) new DownloadNewsWorker_AssistedFactory() {
            @Override
            public DownloadNewsWorker create(Context context, WorkerParameters workerParams) {
              return new DownloadNewsWorker(context, workerParams, singletonCImpl.providePortadaJsonSourceProvider.get(), singletonCImpl.providePortadaDiskDataSourceProvider.get());
            }
          };

          case 1: // com.tallevel.content.data.portadas.PortadaJsonSource 
          // Needs only the portadas module; as a DoubleCheck binding, it is created once and
          // handed to the workers and both repositories.
          return (T) Module_ProvidePortadaJsonSourceFactory.providePortadaJsonSource(singletonCImpl.portadasModule);

          case 2: // com.tallevel.content.data.portadas.PortadaDiskDataSource 
          return (T) Module_ProvidePortadaDiskDataSourceFactory.providePortadaDiskDataSource(singletonCImpl.portadasModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker_AssistedFactory 
          return (T) new WidgetContentUpdateWorker_AssistedFactory() {
            @Override
            public WidgetContentUpdateWorker create(Context context, WorkerParameters workerParams) {
              // Shares three singletons with the other consumers: the two portada data sources and
              // the widget repository, so updates from the worker are visible through the same
              // repository.
              return new WidgetContentUpdateWorker(context, workerParams, singletonCImpl.providePortadaJsonSourceProvider.get(), singletonCImpl.providePortadaDiskDataSourceProvider.get(), singletonCImpl.provideWidgetConfigurationRepositoryProvider.get());
            }
          };

          case 4: // com.tallevel.noticiasplay.widget.domain.WidgetRepository 
          // Combines the widget module, the Context and both portada sources; its first get() also
          // creates those sources if nothing has yet.
          return (T) Module_ProvideWidgetConfigurationRepositoryFactory.provideWidgetConfigurationRepository(singletonCImpl.widgetModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providePortadaJsonSourceProvider.get(), singletonCImpl.providePortadaDiskDataSourceProvider.get());

          case 5: // com.tallevel.content.domain.portada.repository.PortadasRepository 
          // First get() may trigger four other providers: Flex API (6), JSON source (1), disk
          // source (2) and reels service (7), each built once.
          return (T) Module_ProvidePortadasRepositoryFactory.providePortadasRepository(singletonCImpl.portadasModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideFlexApiServiceProvider.get(), singletonCImpl.providePortadaJsonSourceProvider.get(), singletonCImpl.providePortadaDiskDataSourceProvider.get(), singletonCImpl.provideReelServiceProvider.get());

          case 6: // com.tallevel.noticiasplay.portadas.data.remote.FlexApiService 
          return (T) Module_ProvideFlexApiServiceFactory.provideFlexApiService(singletonCImpl.portadasModule);

          case 7: // com.tallevel.noticiasplay.portadas.data.remote.ReelsService 
          return (T) Module_ProvideReelServiceFactory.provideReelService(singletonCImpl.portadasModule);

          case 8: // com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository 
          // Depends on provider 9, which depends on provider 10, so the first favorites request
          // also opens the playlist database.
          return (T) PlaylistModule_ProvideFavoriteColumnsRepositoryFactory.provideFavoriteColumnsRepository(singletonCImpl.provideFavoriteColumnDaoProvider.get());

          case 9: // com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao 
          return (T) PlaylistModule_ProvideFavoriteColumnDaoFactory.provideFavoriteColumnDao(singletonCImpl.providePlaylistDatabaseProvider.get());

          case 10: // com.tallevel.noticiasplay.playlists.data.local.database.PlaylistDatabase 
          // Built from the Context alone; this single cached database feeds FavoriteColumnDao.
          return (T) PlaylistModule_ProvidePlaylistDatabaseFactory.providePlaylistDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.tallevel.noticiasplay.detail.domain.NavigationCache 
          // Built once and shared by every DetailRepository, so navigation state stays the same
          // across detail screens.
          return (T) Module_ProvideNavigationCacheFactory.provideNavigationCache(singletonCImpl.detailModule);

          case 12: // com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository 
          // Combines the shared PlaylistApiService from provider 13 with the Context.
          return (T) PlaylistModule_ProvidePlaylistRepositoryFactory.providePlaylistRepository(singletonCImpl.providePlaylistApiServiceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // com.tallevel.noticiasplay.playlists.data.remote.network.PlaylistApiService 
          // Takes no arguments and is called once because of the DoubleCheck wrapper.
          return (T) PlaylistModule_ProvidePlaylistApiServiceFactory.providePlaylistApiService();

          case 14: // com.tallevel.noticiasplay.playlists.data.local.preferences.PlaylistPreferencesRepository 
          // Wraps the single DataStore from provider 15, so every PlaylistPreferencesRepository
          // consumer sees the same stored preferences.
          return (T) PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory.providePlaylistPreferencesRepository(singletonCImpl.provideDataStoreProvider.get());

          case 15: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          // One DataStore per graph, made from the Context; all preferences reads and writes in
          // this graph go through it.
          return (T) PlaylistModule_ProvideDataStoreFactory.provideDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 16: // com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository 
          // Pairs the cached LoMasVisto API service (17) with the Context.
          return (T) LmvModule_ProvideLoMasVistoRepositoryFactory.provideLoMasVistoRepository(singletonCImpl.provideLoMasVistoApiServiceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // com.tallevel.noticiasplay.lo_mas_visto.data.network.LoMasVistoApiService 
          return (T) LmvModule_ProvideLoMasVistoApiServiceFactory.provideLoMasVistoApiService();

          case 18: // java.lang.String 
          // Derived from the Context; only read by LoMasVistoViewModel through
          // provideAppIdProvider.
          return (T) LmvModule_ProvideAppIdFactory.provideAppId(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 19: // com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository 
          // Same shape as the other feature repositories: API service from provider 20 plus
          // Context.
          return (T) RadioModule_ProvideRadioRepositoryFactory.provideRadioRepository(singletonCImpl.provideRadioApiServiceProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // com.tallevel.noticiasplay.radio.data.remote.RadioApiService 
          return (T) RadioModule_ProvideRadioApiServiceFactory.provideRadioApiService();

          case 21: // com.tallevel.content.domain.portada.repository.OfflineCoverRepository 
          // The offline cover repository reads FlexStyleDao from provider 22, which in turn opens
          // FlexDatabase through provider 23.
          return (T) Module_ProvideOfflineCoverRepositoryFactory.provideOfflineCoverRepository(singletonCImpl.portadasModule, singletonCImpl.provideFlexStyleDaoProvider.get());

          case 22: // com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao 
          return (T) Module_ProvideFlexStyleDaoFactory.provideFlexStyleDao(singletonCImpl.portadasModule, singletonCImpl.provideFlexDatabaseProvider.get());

          case 23: // com.tallevel.noticiasplay.portadas.data.local.database.FlexDatabase 
          // Needs the portadas module and the Context; cached, so the database is opened once.
          return (T) Module_ProvideFlexDatabaseFactory.provideFlexDatabase(singletonCImpl.portadasModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Only ids 0 to 23 are handled; any other id throws AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component; it keeps only the root reference, so services reach nothing but root
   * bindings, and the service argument is not stored.
   */
  private static final class ServiceCImpl extends MyApplicationContext_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Builder for ServiceCImpl; service() must be called with a non-null value before build().
   */
  private static final class ServiceCBuilder implements MyApplicationContext_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if no service was supplied.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Fragment component: it injects the portada fragments and reuses the activity's view-model
   * factory setup.
   */
  private static final class FragmentCImpl extends MyApplicationContext_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectPortadaFragment(PortadaFragment portadaFragment) {
      injectPortadaFragment2(portadaFragment);
    }

    @Override
    public void injectPortadaOpinionFragment(PortadaOpinionFragment portadaOpinionFragment) {
      injectPortadaOpinionFragment2(portadaOpinionFragment);
    }

    @Override
    public void injectPortadaPagerFragment(PortadaPagerFragment portadaPagerFragment) {
      injectPortadaPagerFragment2(portadaPagerFragment);
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
    }

    @Override
    public void injectMenuFragment(MenuFragment menuFragment) {
    }

    /**
     * Sets three members; the promo URL processor comes from a fresh module call on each
     * injection, while the other two are fresh builder and factory objects.
     */
    private PortadaFragment injectPortadaFragment2(PortadaFragment instance) {
      PortadaFragment_MembersInjector.injectImageTransformerBuilder(instance, singletonCImpl.imageTransformerBuilder());
      PortadaFragment_MembersInjector.injectWebViewClientFactory(instance, singletonCImpl.webViewClientFactory());
      PortadaFragment_MembersInjector.injectPromoUrlProcessor(instance, Module_ProvidePromoUrlProcessorFactory.providePromoUrlProcessor(singletonCImpl.portadasModule));
      return instance;
    }

    /**
     * The opinion fragment needs only the image transformer builder.
     */
    private PortadaOpinionFragment injectPortadaOpinionFragment2(PortadaOpinionFragment instance) {
      PortadaOpinionFragment_MembersInjector.injectImageTransformerBuilder(instance, singletonCImpl.imageTransformerBuilder());
      return instance;
    }

    /**
     * Same three members as PortadaFragment, each built anew for this fragment.
     */
    private PortadaPagerFragment injectPortadaPagerFragment2(PortadaPagerFragment instance) {
      PortadaPagerFragment_MembersInjector.injectImageTransformerBuilder(instance, singletonCImpl.imageTransformerBuilder());
      PortadaPagerFragment_MembersInjector.injectWebViewClientFactory(instance, singletonCImpl.webViewClientFactory());
      PortadaPagerFragment_MembersInjector.injectPromoUrlProcessor(instance, Module_ProvidePromoUrlProcessorFactory.providePromoUrlProcessor(singletonCImpl.portadasModule));
      return instance;
    }
  }

  /**
   * Builder for FragmentCImpl, made by ActivityCImpl.fragmentCImpl-building code with the activity
   * and its parents already fixed.
   */
  private static final class FragmentCBuilder implements MyApplicationContext_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if fragment() was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Public entry for creating the root graph; setters accept user module instances, and any left
   * unset are default-constructed in build().
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private CustomWebViewClientModule customWebViewClientModule;

    private MainModule mainModule;

    private com.tallevel.noticiasplay.comentarios.Module comentariosModule;

    private com.tallevel.noticiasplay.database.Module databaseModule;

    private com.tallevel.noticiasplay.detail.Module detailModule;

    private com.tallevel.noticiasplay.environment.Module environmentModule;

    private com.tallevel.noticiasplay.menu.di.Module menuModule;

    private com.tallevel.noticiasplay.portadas.Module portadasModule;

    private com.tallevel.noticiasplay.right_menu.Module rightMenuModule;

    private com.tallevel.noticiasplay.widget.Module widgetModule;

    private SearchModule searchModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Null is rejected here with NullPointerException; this module must be set, since build()
      // cannot make one by default.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder customWebViewClientModule(
        CustomWebViewClientModule customWebViewClientModule) {
      this.customWebViewClientModule = Preconditions.checkNotNull(customWebViewClientModule);
      return this;
    }

    public Builder mainModule(MainModule mainModule) {
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }

    /**
     * Overloads of module() are told apart only by the parameter's package-qualified type, so
     * passing the wrong feature's Module picks a different setter.
     */
    public Builder module(com.tallevel.noticiasplay.comentarios.Module comentariosModule) {
      this.comentariosModule = Preconditions.checkNotNull(comentariosModule);
      return this;
    }

    public Builder module(com.tallevel.noticiasplay.database.Module databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder module(com.tallevel.noticiasplay.detail.Module detailModule) {
      this.detailModule = Preconditions.checkNotNull(detailModule);
      return this;
    }

    public Builder module(
        com.tallevel.noticiasplay.environment.Module environmentModule) {
      this.environmentModule = Preconditions.checkNotNull(environmentModule);
      return this;
    }

    public Builder module(com.tallevel.noticiasplay.menu.di.Module menuModule) {
      this.menuModule = Preconditions.checkNotNull(menuModule);
      return this;
    }

    public Builder module(com.tallevel.noticiasplay.portadas.Module portadasModule) {
      this.portadasModule = Preconditions.checkNotNull(portadasModule);
      return this;
    }

    public Builder module(com.tallevel.noticiasplay.right_menu.Module rightMenuModule) {
      this.rightMenuModule = Preconditions.checkNotNull(rightMenuModule);
      return this;
    }

    public Builder module(com.tallevel.noticiasplay.widget.Module widgetModule) {
      this.widgetModule = Preconditions.checkNotNull(widgetModule);
      return this;
    }

    public Builder searchModule(SearchModule searchModule) {
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    /**
     * Each call builds a completely new SingletonCImpl with its own caches, reusing whatever
     * modules are stored on this Builder.
     */
    public MyApplicationContext_HiltComponents.SingletonC build() {
      // Throws IllegalStateException when applicationContextModule() was never called, because no
      // default exists for it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // From here on each optional module gets a no-argument instance if none was set, so
      // supplying a module is only needed to replace the default.
      if (customWebViewClientModule == null) {
        this.customWebViewClientModule = new CustomWebViewClientModule();
      }
      if (mainModule == null) {
        this.mainModule = new MainModule();
      }
      if (comentariosModule == null) {
        this.comentariosModule = new com.tallevel.noticiasplay.comentarios.Module();
      }
      if (databaseModule == null) {
        this.databaseModule = new com.tallevel.noticiasplay.database.Module();
      }
      if (detailModule == null) {
        this.detailModule = new com.tallevel.noticiasplay.detail.Module();
      }
      if (environmentModule == null) {
        this.environmentModule = new com.tallevel.noticiasplay.environment.Module();
      }
      if (menuModule == null) {
        this.menuModule = new com.tallevel.noticiasplay.menu.di.Module();
      }
      if (portadasModule == null) {
        this.portadasModule = new com.tallevel.noticiasplay.portadas.Module();
      }
      if (rightMenuModule == null) {
        this.rightMenuModule = new com.tallevel.noticiasplay.right_menu.Module();
      }
      if (widgetModule == null) {
        this.widgetModule = new com.tallevel.noticiasplay.widget.Module();
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      // The argument order must match the SingletonCImpl constructor, which takes comentarios
      // before database, detail and the rest.
      return new SingletonCImpl(applicationContextModule, customWebViewClientModule, mainModule, comentariosModule, databaseModule, detailModule, environmentModule, menuModule, portadasModule, rightMenuModule, widgetModule, searchModule);
    }
  }

  /**
   * Component that outlives activity recreation; it holds the retained lifecycle and creates
   * activity component builders.
   */
  private static final class ActivityRetainedCImpl extends MyApplicationContext_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so every getActivityRetainedLifecycle() call on one retained
     * component returns the same lifecycle object.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // The SavedStateHandleHolder is passed on, but no binding in this component reads it.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component is created with this retained component as its parent, so
      // recreated activities share what is scoped here.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Provider for this component's single binding; id 0 is the only case handled.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Built by the library's lifecycle module with no arguments; caching comes from the
          // DoubleCheck wrapper in initialize().
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for ActivityRetainedCImpl; a SavedStateHandleHolder must be set first.
   */
  private static final class ActivityRetainedCBuilder implements MyApplicationContext_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder() was never called.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Activity component: it injects activity fields and exposes the view-model key set and factory
   * pieces to the library.
   */
  private static final class ActivityCImpl extends MyApplicationContext_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectDetailComposeActivity(DetailComposeActivity detailComposeActivity) {
      injectDetailComposeActivity2(detailComposeActivity);
    }

    @Override
    public void injectPortadaActivity(PortadaActivity portadaActivity) {
      injectPortadaActivity2(portadaActivity);
    }

    @Override
    public void injectImpresaActivity(ImpresaActivity impresaActivity) {
    }

    @Override
    public void injectPlaylistActivity(PlaylistActivity playlistActivity) {
    }

    @Override
    public void injectLoMasVistoActivity(LoMasVistoActivity loMasVistoActivity) {
    }

    @Override
    public void injectVideoPlayerActivity(VideoPlayerActivity videoPlayerActivity) {
    }

    @Override
    public void injectRadioActivity(RadioActivity radioActivity) {
    }

    @Override
    public void injectWidgetConfigurationActivity(
        WidgetConfigurationActivity widgetConfigurationActivity) {
      injectWidgetConfigurationActivity2(widgetConfigurationActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Sixteen keys against the fourteen providers in getHiltViewModelMap: SearchViewModel and
      // VideoPlayerViewModel appear here but are created through the assisted factories instead.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(16).put(AudioPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AudioPlayerViewModel_HiltModules.KeyModule.provide()).put(CoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CoverViewModel_HiltModules.KeyModule.provide()).put(DetailActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DetailActivityViewModel_HiltModules.KeyModule.provide()).put(DetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DetailViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LoMasVistoViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoMasVistoViewModel_HiltModules.KeyModule.provide()).put(MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MainViewModel_HiltModules.KeyModule.provide()).put(MenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MenuViewModel_HiltModules.KeyModule.provide()).put(OpinionCoverViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OpinionCoverViewModel_HiltModules.KeyModule.provide()).put(RadioViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RadioViewModel_HiltModules.KeyModule.provide()).put(RightMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RightMenuViewModel_HiltModules.KeyModule.provide()).put(SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchViewModel_HiltModules.KeyModule.provide()).put(com.tallevel.content.portadas.main.cover.section.SectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.tallevel.content.portadas.main.cover.section.SectionViewModel_HiltModules.KeyModule.provide()).put(SectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SectionViewModel_HiltModules.KeyModule.provide()).put(VideoPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VideoPlayerViewModel_HiltModules.KeyModule.provide()).put(WidgetConfigurationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WidgetConfigurationViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * The detail screen gets only the image transformer builder, made from a fresh database
     * manager call.
     */
    private DetailComposeActivity injectDetailComposeActivity2(DetailComposeActivity instance) {
      DetailComposeActivity_MembersInjector.injectImageTransformerBuilder(instance, singletonCImpl.imageTransformerBuilder());
      return instance;
    }

    /**
     * Same three members as the portada fragments, each built anew for this activity instance.
     */
    private PortadaActivity injectPortadaActivity2(PortadaActivity instance) {
      PortadaActivity_MembersInjector.injectImageTransformerBuilder(instance, singletonCImpl.imageTransformerBuilder());
      PortadaActivity_MembersInjector.injectWebViewClientFactory(instance, singletonCImpl.webViewClientFactory());
      PortadaActivity_MembersInjector.injectPromoUrlProcessor(instance, Module_ProvidePromoUrlProcessorFactory.providePromoUrlProcessor(singletonCImpl.portadasModule));
      return instance;
    }

    /**
     * The only activity that gets a scoped singleton directly, the shared WidgetRepository,
     * instead of a newly built object.
     */
    private WidgetConfigurationActivity injectWidgetConfigurationActivity2(
        WidgetConfigurationActivity instance) {
      WidgetConfigurationActivity_MembersInjector.injectWidgetRepository(instance, singletonCImpl.provideWidgetConfigurationRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Builder for ActivityCImpl; it needs the Activity before build().
   */
  private static final class ActivityCBuilder implements MyApplicationContext_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public MyApplicationContext_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if activity() was never called, so an ActivityCImpl always
      // has an activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }
}
