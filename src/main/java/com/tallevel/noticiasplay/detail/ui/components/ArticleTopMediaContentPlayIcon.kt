/*
 * Draws the play-video drawable as a Material icon with a null content description, so
 * accessibility services treat it as decorative.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

@Composable
internal fun ArticleTopMediaContentPlayIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_play_video),
        contentDescription = null
    )
}
