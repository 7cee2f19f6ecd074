/*
 * Contract for menu preferences: an observable tooltip flag, its suspending setter, and a
 * screenshots mode switch.
 */
package com.tallevel.noticiasplay.menu.domain

import kotlinx.coroutines.flow.Flow

interface MenuRepository {
    fun shouldShowTooltip(): Flow<Boolean>

    suspend fun setShouldShowTooltip(show: Boolean)

    fun enableScreenshotsMode()
}
