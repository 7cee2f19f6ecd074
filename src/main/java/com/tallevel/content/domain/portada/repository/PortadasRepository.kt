/*
 * Declares the data operations behind a portada screen: streaming a portada or its reels wrapped
 * in Resource, reading flex styles, social section ids and the text-mode preference, and resolving
 * ad and personalized rail or article variants.
 */
package com.tallevel.content.domain.portada.repository

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.models.FlexStyle
import com.tallevel.content.domain.models.Reels
import com.tallevel.content.domain.portada.PortadaData
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.utilerias.Resource

import kotlinx.coroutines.flow.Flow

interface PortadasRepository {
    /**
     * saveToDb has no default and accepts null, while forceDownload defaults to false.
     */
    fun getPortada(
        portadaId: Int,
        bypassDownload: Boolean,
        refresh: Boolean,
        numberOfColumns: Int,
        feedUrl: String,
        nombre: String,
        saveToDb: Boolean?,
        forceDownload: Boolean? = false
    ): Flow<Resource<PortadaData>>

    fun getReels(
        title: String,
        url: String
    ): Flow<Resource<Reels?>>

    suspend fun getFlexStyles(): List<FlexStyle>

    fun getSocialSectionIds(): List<Int>

    /**
     * The function itself suspends and returns a Flow, so a caller obtains the stream inside a
     * coroutine and then collects it.
     */
    suspend fun getTextModePreference(): Flow<Boolean?>

    suspend fun getAdArco(ad : AdConfig): AdConfig?

    suspend fun getAdEmergente(ad : AdConfig): AdConfig?

    suspend fun getPersonalizeRail(article: ArticuloRiel): ArticuloRiel?

    suspend fun getPersonalizeArticle(article: ArticuloPersonalize): ArticuloBase?
}
