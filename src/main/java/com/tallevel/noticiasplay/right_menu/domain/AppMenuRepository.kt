/*
 * Contract that streams the menu wrapped in Resource and exposes two boolean flags, each with a
 * suspend setter and a Flow reader.
 */
package com.tallevel.noticiasplay.right_menu.domain

import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

interface AppMenuRepository {

    fun loadMenu(): Flow<Resource<Menu>>

    suspend fun setTextMode(textMode: Boolean)

    fun textMode(): Flow<Boolean>

    suspend fun setShouldShowNewFeatureDialog(show: Boolean)

    fun shouldShowNewFeatureDialog(): Flow<Boolean>
}
