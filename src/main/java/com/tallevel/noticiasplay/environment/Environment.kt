/*
 * Abstracts lookups of user identity and app configuration; the user lookups suspend.
 */
package com.tallevel.noticiasplay.environment

interface Environment {
    suspend fun getUserId(): String?
    suspend fun getUserTypeDescription(): String?
    fun getPlazaTextId(): String
    fun getAppId(): String
}
