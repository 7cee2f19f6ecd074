/*
 * Hosts the playlists screen. onCreate turns on edge-to-edge drawing with a transparent dark
 * status bar and reads the opinion section id from the local config once. It then passes that id
 * and the activity to PlaylistContent inside NoticiasTheme. The three view models are shared state
 * that composables reach through the activity. When the window regains focus, onWindowFocusChanged
 * copies the media controller's current item, position and play state back into them.
 */
package com.tallevel.noticiasplay.playlists

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.common.NoticiasTheme
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel
import com.tallevel.noticiasplay.utilities.Config
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PlaylistActivity : Hilt_PlaylistActivity() {

    /**
     * Builds a new close-behavior configuration for the "playlists" module on every call; no field
     * keeps it.
     */
    fun closeBehavior(): CloseBehavior = CloseBehavior
        .build(1)
        .moduleExperience("playlists", false)

    /**
     * None of these is assigned here, so all three must be set before composables read them or the
     * window gains focus. Reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sectionViewModel: SectionViewModel
    lateinit var homeViewModel: HomeViewModel
    lateinit var playerViewModel: AudioPlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        )
        // ID_PORTADA_OPINION se lee una sola vez, fuera del content.
        val opinionSectionId = DataBaseManager(this).getConfig(Config.ID_PORTADA_OPINION) ?: ""

        setContent {
            NoticiasTheme {
                PlaylistContent(
                    activity = this,
                    opinionSectionId = opinionSectionId
                )
            }
        }
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d("PlaylistActivity", "hasFocus: $hasFocus")
        if (hasFocus) {
            // Restores state only when a controller exists and is either playing or still holds
            // items. For example, a paused controller with three queued items still restores the
            // title, art, duration, position and index, but the resumeBackground call below is
            // skipped.
            playerViewModel.mediaController.value?.takeIf {
                it.isPlaying || it.mediaItemCount > 0
            }?.let { controller ->
                playerViewModel.restorePlayerState(
                    currentTitle = controller.currentMediaItem?.mediaMetadata?.title.toString(),
                    currentArt = controller.currentMediaItem?.mediaMetadata?.artworkUri.toString(),
                    currentDuration = controller.contentDuration,
                    currentProgress = controller.currentPosition,
                    currentPlayIndex = controller.currentMediaItemIndex,
                    isPlaying = controller.isPlaying
                )
                // Moves the section list's selected row to the item the controller is on.
                sectionViewModel.updateSelectedIndex(controller.currentMediaItemIndex)
                playerViewModel.validateSkipButtons()
                if (controller.isPlaying) playerViewModel.resumeBackground()
            }
        }
    }

}
