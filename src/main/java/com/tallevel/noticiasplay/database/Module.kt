/*
 * Lets Hilt inject DataBaseManager in the singleton component by building it through
 * Utils.getDataManager with the application context.
 */
package com.tallevel.noticiasplay.database

import android.content.Context

import com.tallevel.noticiasplay.utilities.Utils

import dagger.hilt.InstallIn
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@InstallIn(SingletonComponent::class)
@dagger.Module
class Module {
    /**
     * Having no scope annotation, this provider is called by Hilt for each injection request.
     */
    @Provides
    fun provideDataBaseManager(@ApplicationContext context: Context): DataBaseManager {
        return Utils.getDataManager(context)
    }
}
