/*
 * Hilt bindings for the playlists feature, installed in the singleton component. They provide a
 * Retrofit service that decodes JSON with kotlinx.serialization, and a repository that combines it
 * with the application context. They also provide the Room database, whose favourite-columns DAO
 * is wrapped in an offline repository, and a preferences DataStore, which is wrapped in a
 * preferences repository. Hilt builds each dependency from the parameters, so the API service
 * comes before its repository and the database before its DAO. DefaultPlaylistContainer calls
 * these same functions directly, without Hilt.
 */
package com.tallevel.noticiasplay.playlists.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.tallevel.noticiasplay.playlists.data.local.database.PlaylistDatabase
import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao
import com.tallevel.noticiasplay.playlists.data.local.database.repositories.OfflineFavoriteColumnsRepository
import com.tallevel.noticiasplay.playlists.data.local.preferences.PlaylistPreferencesRepository
import com.tallevel.noticiasplay.playlists.data.remote.network.PlaylistApiService
import com.tallevel.noticiasplay.playlists.data.remote.repositories.PlaylistRepositoryImpl
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

/**
 * One DataStore per process for the playlists' preferences file (list or mosaic mode).
 */
private val Context.playlistDataStore: DataStore<Preferences> by preferencesDataStore(name = "playlist_preferences")

@Module
@InstallIn(SingletonComponent::class)
object PlaylistModule {
    /**
     * The feeds' URL comes whole from the config (url_playlist) through @Url; Retrofit still
     * needs a base URL ending in a slash.
     */

    private val json = Json {
        // Keys the serializable classes don't declare are skipped instead of failing the decode,
        // so extra fields in a response leave parsing intact.
        ignoreUnknownKeys = true
    }

    @Provides
    @Singleton
    fun providePlaylistApiService(): PlaylistApiService {
        // The base URL comes from the url_services_base string, read through MyApplicationContext
        // rather than through an injected Context.
        return Retrofit.Builder()
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .baseUrl(com.tallevel.noticiasplay.MyApplicationContext.myApplicationContext.getString(com.tallevel.noticiasplay.R.string.url_services_base))
            .build()
            .create(PlaylistApiService::class.java)
    }

    // The @ApplicationContext qualifier makes Hilt pass the application context, so this singleton
    // doesn't hold on to an activity.
    @Provides
    @Singleton
    fun providePlaylistRepository(
        api: PlaylistApiService,
        @ApplicationContext context: Context
    ): PlaylistRepository = PlaylistRepositoryImpl(api, context)

    @Provides
    @Singleton
    fun providePlaylistDatabase(@ApplicationContext context: Context): PlaylistDatabase =
        PlaylistDatabase.getDatabase(context)

    // This binding is unscoped, so each injection asks the database for its DAO. Only the database
    // itself is a singleton.
    @Provides
    fun provideFavoriteColumnDao(database: PlaylistDatabase): FavoriteColumnDao =
        database.favoriteColumnDao()

    @Provides
    @Singleton
    fun provideFavoriteColumnsRepository(favoriteColumnDao: FavoriteColumnDao): FavoriteColumnsRepository =
        OfflineFavoriteColumnsRepository(favoriteColumnDao)

    // Returns the DataStore from the top-level property delegate. The delegate already gives back
    // the same instance for the application context, so @Singleton only caches the reference.
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        context.playlistDataStore

    // The preferences repository shares the single DataStore above, so every reader and writer
    // works on one preferences file.
    @Provides
    @Singleton
    fun providePlaylistPreferencesRepository(dataStore: DataStore<Preferences>): PlaylistPreferencesRepository =
        PlaylistPreferencesRepository(dataStore)
}
