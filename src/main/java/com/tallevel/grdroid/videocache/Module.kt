/*
 * Supplies the Hilt singleton-component bindings: the DAO comes from the shared VideoCacheDatabase
 * instance, and the repository is a VideoCacheRepositoryImpl wrapped around that DAO.
 */
package com.tallevel.grdroid.videocache

import android.content.Context
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@dagger.Module
@InstallIn(SingletonComponent::class)
internal object Module {
    /**
     * This binding has no scope, but the DAO is still shared, because getDatabase returns one
     * database whose DAO is built once.
     */
    @Provides
    fun provideVideoCacheDao(@ApplicationContext context: Context): VideoCacheHeadersDao =
        VideoCacheDatabase.getDatabase(context).videoCacheHeadersDao()

    @Provides
    fun provideVideoCacheRepository(
        dao: VideoCacheHeadersDao
    ): VideoCacheRepository {
        return VideoCacheRepositoryImpl(dao)
    }
}
