/*
 * Builds the portadas data layer through Dagger. A Room database supplies the style DAO, and the
 * DAO backs the offline cover repository. Two Retrofit services, an HTTP JSON source and an
 * on-disk source all feed the main portadas repository. Every provider except the promo URL
 * processor is a singleton, so each graph shares one database, one set of services and one
 * repository.
 */
package com.tallevel.noticiasplay.portadas

import android.content.Context
import androidx.room.Room
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.content.domain.portada.repository.OfflineCoverRepository
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.portadas.data.local.daos.FlexStyleDao
import com.tallevel.noticiasplay.portadas.data.local.database.FlexDatabase
import com.tallevel.noticiasplay.portadas.data.local.repositories.OfflineCoverRepositoryImpl
import com.tallevel.noticiasplay.portadas.data.remote.FlexApiService
import com.tallevel.noticiasplay.portadas.data.remote.ReelsService
import com.tallevel.noticiasplay.portadas.data.repository.PortadasRepositoryJsonImpl
import com.tallevel.noticiasplay.portadas.presentation.main.PromoUrlProcessorImpl
import com.tallevel.noticiasplay.utilities.Utils
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

@dagger.Module
class Module {
    @Provides
    @Singleton
    fun provideFlexDatabase(
        @ApplicationContext context: Context
    ): FlexDatabase {
        // The database file is named "flex.db". With fallbackToDestructiveMigration, a schema
        // version change that has no migration drops and recreates the tables, so stored styles
        // are lost.
        return Room.databaseBuilder(
            context,
            FlexDatabase::class.java,
            "flex.db"
        ).
        fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun provideFlexStyleDao(
        db: FlexDatabase
    ): FlexStyleDao {
        // The DAO comes from the single injected database, so every consumer works against the
        // same Room instance.
        return db.flexStyleDao()
    }

    @Provides
    @Singleton
    fun provideOfflineCoverRepository(
        dao: FlexStyleDao
    ): OfflineCoverRepository {
        return OfflineCoverRepositoryImpl(dao = dao)
    }

    @Provides
    @Singleton
    fun provideFlexApiService(): FlexApiService {
        // ignoreUnknownKeys lets responses that carry fields the DTOs lack still deserialize
        // instead of throwing.
        val json = Json { ignoreUnknownKeys = true }

        // The base URL is read from a string resource through MyApplicationContext, not from an
        // injected context. Each service gets its own Retrofit and a new HttpClient.
        return Retrofit.Builder()
            .client(HttpClient().client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .baseUrl(com.tallevel.noticiasplay.MyApplicationContext.myApplicationContext.getString(com.tallevel.noticiasplay.R.string.url_services_base))
            .build()
            .create(FlexApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideReelService(): ReelsService {
        val json = Json { ignoreUnknownKeys = true }

        // This uses the same JSON settings and base URL as FlexApiService, so both services hit
        // the same host.
        return Retrofit.Builder()
            .client(HttpClient().client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .baseUrl(com.tallevel.noticiasplay.MyApplicationContext.myApplicationContext.getString(com.tallevel.noticiasplay.R.string.url_services_base))
            .build()
            .create(ReelsService::class.java)
    }

    @Provides
    @Singleton
    fun providePortadaJsonSource(): PortadaJsonSource {
        return PortadaJsonSource(HttpClient().client)
    }

    @Provides
    @Singleton
    fun providePortadaDiskDataSource(@ApplicationContext context: Context): PortadaDiskDataSource {
        // Portada files live in the "portadas" subdirectory of the app's internal files directory.
        return PortadaDiskDataSource(File(context.filesDir.toString(), "portadas"))
    }

    @Provides
    @Singleton
    fun providePortadasRepository(
        @ApplicationContext context: Context,
        flexApiService: FlexApiService,
        portadaJsonSource: PortadaJsonSource,
        portadaDiskDataSource: PortadaDiskDataSource,
        reelsService: ReelsService
    ): PortadasRepository {
        // Combines both remote services, the JSON and disk sources, the data manager and the app
        // dataStore into one repository.
        return PortadasRepositoryJsonImpl(context, Utils.getDataManager(context), context.dataStore, flexApiService,
            portadaJsonSource, portadaDiskDataSource, reelsService,
            )
    }

    @Provides
    fun providePromoUrlProcessor(): PromoUrlProcessor = PromoUrlProcessorImpl()
}
