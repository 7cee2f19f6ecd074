package com.tallevel.noticiasplay.widget.domain

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

interface WidgetRepository {

    fun getSections(): Flow<Resource<List<Seccion>>>
    /**
     * Unlike getSections, returns a plain list once rather than a Flow of Resource; null when the
     * widget has no section, the section no feed URL, or no feed could be had.
     */
    suspend fun getArticlesForWidget(widgetId: Int): List<ArticuloBase>?

}
