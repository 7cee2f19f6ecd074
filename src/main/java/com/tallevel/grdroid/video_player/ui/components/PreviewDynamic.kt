package com.tallevel.grdroid.video_player.ui.components

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.Wallpapers

/**
 * Previews a composable with the dynamic colours of two wallpapers, in light and in dark mode.
 */
@Preview(name = "Red", wallpaper = Wallpapers.RED_DOMINATED_EXAMPLE)
@Preview(name = "Blue dark", wallpaper = Wallpapers.BLUE_DOMINATED_EXAMPLE, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewDynamic
