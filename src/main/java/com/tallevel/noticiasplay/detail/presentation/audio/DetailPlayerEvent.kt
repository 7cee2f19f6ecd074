/*
 * Closed set of events the detail screen's audio player can receive, so a `when` over it can be
 * exhaustive. Seek, QueueArticle and Error carry a value; the others are singleton data objects.
 */
package com.tallevel.noticiasplay.detail.presentation.audio

sealed class DetailPlayerEvent {
    data object Play : DetailPlayerEvent()
    data object Pause : DetailPlayerEvent()
    data class Seek(val position: Float) : DetailPlayerEvent()
    data object ChangeSpeed : DetailPlayerEvent()
    data object ToggleList : DetailPlayerEvent()
    data class QueueArticle(val index: Int) : DetailPlayerEvent()
    data object PlayNext : DetailPlayerEvent()
    data object PlayPrevious : DetailPlayerEvent()
    data object ClickArticleInList : DetailPlayerEvent()
    data object QueueSection : DetailPlayerEvent()
    data object ClosePlayer : DetailPlayerEvent()
    data class Error(val message: String) : DetailPlayerEvent()
}
