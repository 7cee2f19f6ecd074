/*
 * Immutable state for an article detail screen that combines an audio queue and its playback
 * position, comments and their loading flags, dialog visibility, reading preferences and site
 * settings. The defaults describe a first load: loading is true, the queue and comments are empty,
 * and error is null. Being a data class, it is changed by copy, which yields a new instance.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.domain.articles.ArticuloAudio
import com.tallevel.noticiasplay.detail.presentation.comments.models.CommentUi

/**
 * Nothing ties playIndex to queue, so the default pairs index 0 with an empty queue, and queue[0]
 * would throw until items arrive.
 */
data class DetailScreenState(
    val queue: List<ArticuloAudio> = emptyList(),
    val playIndex: Int = 0,
    val isPlayerOpen: Boolean = false,
    val isListOpen: Boolean = false,
    val isAudioPlaying: Boolean = false,
    val currentMediaItemDuration: Int = 0,
    val currentMediaProgress: Int = 0,
    val sectionTitle: String = "",
    val error: String? = null,
    val playerHeight: Int = 0,
    val showFontSizeDialog: Boolean = false,
    val showCommentsPermissionDialog: Boolean = false,
    val showComments: Boolean = false,
    val showOnly10Comments: Boolean = false,
    val comments: List<CommentUi> = emptyList(),
    val commentsRefreshing: Boolean = false,
    val commentsLoading: Boolean = false,
    val colorMode: ColorMode = ColorMode.SYSTEM,
    val fontSize: Float = 16f,
    val commentsAllowed: Boolean = false,
    val enableIncludeWrapper: Boolean = false,
    val rulesUrl: String? = null,
    val defaultWebsite: String? = null,
    val minCharsForAudio: Int = 0,
    val loading: Boolean = true,
    val favoriteColumnsIds: List<String> = emptyList()
)
