package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.runtime.Composable
import com.tallevel.noticiasplay.core.presentation.components.SkipNextIcon
import com.tallevel.noticiasplay.core.presentation.components.SkipPreviousIcon

/**
 * The player's skip buttons: the shared skip icons in their note (not radio) form.
 */
@Composable
internal fun previousIcon() = SkipPreviousIcon(isInRadio = false)()

@Composable
internal fun nextIcon() = SkipNextIcon(isInRadio = false)()
