/*
 * Declares the data operations the article detail screen uses. Preference streams (comments, font
 * size, color mode, tooltip, username) are Flows that can emit over time, and the article lists
 * wrapped in Resource are Flows too. Article lists come from a navigation id, from explicit
 * ArticleId values or from favorites. The suspend calls each return one result: content loading,
 * ad config, the audio threshold, the HTML wrapper and hit reporting.
 */
package com.tallevel.noticiasplay.detail.domain

import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

interface DetailRepository {
    fun commentsAllowed(): Flow<Boolean>
    fun fontSize(): Flow<Float>

    fun getColorMode(): Flow<ColorMode>
    suspend fun saveColorMode(colorMode: ColorMode)
    suspend fun setFontSize(fontSize: Float)
    fun getArticles(navId: String): Flow<Resource<List<ArticuloBase>>>
    fun getArticles(articleIds: List<ArticleId>): Flow<Resource<List<ArticuloBase>>>
    fun getFavorites(): Flow<Resource<List<ArticuloBase>>>

    suspend fun loadContent(articuloParcial: ArticuloParcial): ArticuloBase?
    suspend fun sendHitIS3Article(article: ArticuloBase, idSeccion: Int)
    suspend fun loadAdConfig(
        arrNexusIndex: Array<String?>?,
        url: String?,
        adType: Int,
        adBrowserOut: Int,
        idApp: Int
    ): AdConfig?

    fun getWebsite(): String

    suspend fun getMinCharactersForAudio(): Int
    suspend fun getWrapperHtml(): String?

    suspend fun setAllowComments(allow: Boolean)
    suspend fun saveCommentsUsername(username: String)
    suspend fun removeCommentsUsername()
    fun getCommentsUserName(): Flow<String>
    /**
     * Unlike getCommentsUserName, this returns a single current value, which may be null, instead
     * of a stream.
     */
    suspend fun getCommentsSnapshotUserName(): String?

    suspend fun saveDetailTooltipPreference(shouldShowTooltip: Boolean)

    fun getShowDetailTooltip(): Flow<Boolean>

    suspend fun getAdsAreEnabled(): Boolean

    suspend fun sendPersonalizeHit(elementId:String, recommendationId:String?): Boolean
}
