/*
 * Dagger module that wires the detail data layer. It hands out the two memory caches and builds
 * DetailRepositoryImpl from them, together with the database manager, the application context, the
 * context's dataStore and the environment.
 */
package com.tallevel.noticiasplay.detail

import android.content.Context
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.detail.data.ArticlesMemoryCache
import com.tallevel.noticiasplay.detail.data.DetailRepositoryImpl
import com.tallevel.noticiasplay.detail.data.NavigationCacheMemoryImpl
import com.tallevel.noticiasplay.detail.domain.DetailRepository
import com.tallevel.noticiasplay.detail.domain.NavigationCache
import com.tallevel.noticiasplay.environment.Environment
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@dagger.Module
class Module {

    @Provides
    fun provideArticlesMemoryCache(): ArticlesMemoryCache {
        return ArticlesMemoryCache
    }

    @Provides
    @Singleton
    fun provideNavigationCache(): NavigationCache {
        return NavigationCacheMemoryImpl
    }

    @Provides
    fun provideDetailRepository(
        dataBaseManager: DataBaseManager,
        articlesMemoryCache: ArticlesMemoryCache,
        navigationCache: NavigationCache,
        @ApplicationContext context: Context,
        environment: Environment
    ): DetailRepository {
        return DetailRepositoryImpl( dataBaseManager, articlesMemoryCache, navigationCache, context.dataStore, context, environment )
    }

}
