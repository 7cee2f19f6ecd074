/*
 * Provides one shared composable lambda that draws a 24dp icon from a drawable resource id.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The AnimatedContentScope receiver makes the lambda content for AnimatedContent keyed by the
 * resource id, so each change of id animates to the new icon, which has no content description.
 */
internal object ComposableSingletonsOpinionNoteInSectionKt {

    // Shows the drawable resource of the current animated state
    internal var `lambda-1`: @Composable AnimatedContentScope.(Int) -> Unit = { iconRes ->
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }
}
