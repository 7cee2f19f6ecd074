/*
 * Dagger module that builds the menu repository for Hilt from the application context and that
 * context's dataStore.
 */
package com.tallevel.noticiasplay.menu

import android.content.Context
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.menu.data.MenuRepositoryImpl
import com.tallevel.noticiasplay.menu.domain.MenuRepository
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@dagger.Module
class Module {

    @Provides
    fun provideMenuRepository(
        @ApplicationContext context: Context
    ): MenuRepository = MenuRepositoryImpl(context, context.dataStore)

}
