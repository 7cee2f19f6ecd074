/*
 * Supplies singleton Dagger bindings: a Retrofit API service, a repository built from that service
 * and the application context, and a String from resources. The repository takes the service as a
 * parameter, so Dagger builds the service first.
 */
package com.tallevel.noticiasplay.lo_mas_visto.di

import android.content.Context
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.lo_mas_visto.data.network.LoMasVistoApiService
import com.tallevel.noticiasplay.lo_mas_visto.data.repository.LoMasVistoRepositoryImpl
import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

@Module
object LmvModule {

    @Provides
    @Singleton
    fun provideLoMasVistoApiService(): LoMasVistoApiService {
        // With ignoreUnknownKeys, response fields the DTOs lack are dropped rather than failing
        // decoding. The base URL comes through a static application context, so that context must
        // be set before the first injection.
        return Retrofit.Builder()
            .addConverterFactory(
                Json { ignoreUnknownKeys = true }.asConverterFactory(
                "application/json".toMediaType()
            ))
            .baseUrl(com.tallevel.noticiasplay.MyApplicationContext.myApplicationContext.getString(com.tallevel.noticiasplay.R.string.url_services_base))
            .build()
            .create(LoMasVistoApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideLoMasVistoRepository(
        service: LoMasVistoApiService,
        @ApplicationContext context: Context
    ): LoMasVistoRepository =
        LoMasVistoRepositoryImpl(service, context)

    /**
     * Bound as a plain String with no qualifier, so any unqualified String injected in this
     * component receives the idgrupo value.
     */
    @Provides
    @Singleton
    fun provideAppId(@ApplicationContext context: Context): String =
        context.getString(R.string.idgrupo)

}
