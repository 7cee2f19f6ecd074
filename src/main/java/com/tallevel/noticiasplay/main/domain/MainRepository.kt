/*
 * Contract for content and settings access: plain calls fetch home and section data by module id,
 * and suspending calls read or save two boolean preferences.
 */
package com.tallevel.noticiasplay.main.domain

import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.objects.Tutorial
import kotlinx.coroutines.flow.Flow

interface MainRepository {
    fun getHome(currentModule: Int): SeccionLite?
    fun getSections(moduleId: Int): List<SeccionLite>?
    fun getRefreshTime(): Long
    fun getAvisosIconUrl(): String?
    fun getConnectivity(): Boolean
    /**
     * Yields a Flow to collect rather than a single value.
     */
    suspend fun getTutorialPreference(): Flow<Boolean>
    suspend fun saveTutorialPreference(shouldShow: Boolean)
    suspend fun getTextModePreference(): Flow<Boolean>
    suspend fun saveTextModePreference(enabled: Boolean)
    suspend fun getTutorial(): List<Tutorial>
}
