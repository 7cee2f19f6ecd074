/*
 * Defines the closed set of player events, so a when over them can be exhaustive; only Error,
 * QueueArticle and Seek carry data.
 */
package com.tallevel.noticiasplay.detail.domain

sealed class DetailPlayerEvent {
    data class Error(val message: String) : DetailPlayerEvent()
    data object Pause : DetailPlayerEvent()
    data object Play : DetailPlayerEvent()
    data object ClosePlayer : DetailPlayerEvent()
    data object PlayPrevious : DetailPlayerEvent()
    data object PlayNext : DetailPlayerEvent()
    data object ToggleList : DetailPlayerEvent()
    data object ClickArticleInList : DetailPlayerEvent()
    /**
     * Nothing here checks that index is within bounds.
     */
    data class QueueArticle(val index: Int) : DetailPlayerEvent()
    data object QueueSection : DetailPlayerEvent()
    data object ChangeSpeed : DetailPlayerEvent()
    /**
     * Nothing here limits the range of position.
     */
    data class Seek(val position: Float) : DetailPlayerEvent()
}
