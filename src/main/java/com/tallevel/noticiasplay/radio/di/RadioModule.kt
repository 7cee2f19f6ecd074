/*
 * Supplies the radio feature's dependencies to Hilt: a Retrofit API service using kotlinx
 * serialization, and a repository built on that service. Both are singletons.
 */
package com.tallevel.noticiasplay.radio.di

import android.content.Context
import com.tallevel.noticiasplay.radio.data.remote.RadioApiService
import com.tallevel.noticiasplay.radio.data.remote.repositories.RadioRepositoryImpl
import com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

@Module
object RadioModule {

    /**
     * The converter factory below uses this instance, so responses with extra JSON keys still
     * decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true // ignora campos no mapeados en el JSON
    }

    @Provides
    @Singleton
    fun provideRadioApiService(): RadioApiService {
        return Retrofit.Builder()
            .addConverterFactory(
                json.asConverterFactory("application/json".toMediaType())
            )
            .baseUrl(com.tallevel.noticiasplay.MyApplicationContext.myApplicationContext.getString(com.tallevel.noticiasplay.R.string.url_services_base))
            .build()
            .create(RadioApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideRadioRepository(
        api: RadioApiService,
        @ApplicationContext context: Context
    ): RadioRepository {
        // The endpoint comes from the data manager's config entry. If that entry is null, an empty
        // string is passed instead.
        return RadioRepositoryImpl(api, Utils.getDataManager(context).getConfig(Config.URL_RADIO_REFORMA) ?: "")
    }
}
