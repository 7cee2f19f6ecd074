/*
 * Supplies the right-menu repository to Dagger, building AppMenuRepositoryImpl from the
 * application context's data store, a data manager obtained through Utils, and the context's icons
 * directory.
 */
package com.tallevel.noticiasplay.right_menu

import android.content.Context
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.right_menu.data.AppMenuRepositoryImpl
import com.tallevel.noticiasplay.right_menu.domain.AppMenuRepository
import com.tallevel.noticiasplay.right_menu.domain.iconsDirectory
import com.tallevel.noticiasplay.utilities.Utils
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@dagger.Module
class Module {

    /**
     * Unscoped, so each injection gets a new repository instance.
     */
    @Provides
    fun provideAppMenuRepository(@ApplicationContext context: Context) : AppMenuRepository
    {
        return AppMenuRepositoryImpl(context.dataStore, Utils.getDataManager(context), context.iconsDirectory)
    }

}
