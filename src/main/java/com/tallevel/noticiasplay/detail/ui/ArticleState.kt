/*
 * Holds a detail screen's article data and status flags as Compose snapshot state, so a composable
 * that reads a property recomposes when that property is reassigned. The constructor arguments
 * only seed the first values of articleUiData and loading.
 */
package com.tallevel.noticiasplay.detail.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.tallevel.noticiasplay.detail.presentation.DetailUiData
import com.tallevel.noticiasplay.detail.ui.components.comments.CommentsComponentState

class ArticleState(
    detailUiData: DetailUiData,
    loading: Boolean
) {
    var articleUiData by mutableStateOf(detailUiData)
    var loading by mutableStateOf(loading)
    /**
     * Stays null until comment state is assigned, so readers must handle its absence.
     */
    var commentsComponentState by mutableStateOf<CommentsComponentState?>(null)
    var failed by mutableStateOf(false)

    /**
     * Leaves failed out of the text.
     */
    override fun toString(): String {
        return "ArticleState(" +
                "articleUiData = $articleUiData, " +
                "loading = $loading, " +
                "commentsComponentState = $commentsComponentState" +
                ")"
    }
}
