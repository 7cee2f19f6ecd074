/*
 * Supplies the menu repository to Dagger, built from the application context and that context's
 * DataStore.
 */
package com.tallevel.noticiasplay.menu.di

import android.content.Context
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.menu.data.MenuRepositoryImpl
import com.tallevel.noticiasplay.menu.domain.MenuRepository
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@dagger.Module
class Module {
    /**
     * No scope annotation is present, so Dagger builds a new MenuRepositoryImpl for each
     * injection.
     */
    @Provides
    fun provideMenuRepository(
        @ApplicationContext context: Context,
    ): MenuRepository = MenuRepositoryImpl(context, context.dataStore)
}
