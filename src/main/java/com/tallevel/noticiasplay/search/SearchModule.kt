/*
 * Supplies the search repository to Dagger: each call builds a SearchRepositoryImpl from a fresh
 * HttpClient's client, the given ConfigRepository and the group id read from app string resources.
 */
package com.tallevel.noticiasplay.search

import android.content.Context
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.config.ConfigRepository
import com.tallevel.noticiasplay.search.data.SearchRepositoryImpl
import com.tallevel.noticiasplay.search.domain.SearchRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
class SearchModule {
    @Provides
    fun provideSearchRepository(@ApplicationContext context: Context, configRepository: ConfigRepository): SearchRepository {
        val idGrupo = context.getString(R.string.idgrupo)
        // Without a scope annotation, every injection creates a new HttpClient.
        val httpClient = HttpClient().client
        return SearchRepositoryImpl(httpClient, configRepository, idGrupo)
    }
}
