/*
 * Hosts the playlist UI: a navigation host switches between a home list and a section screen, and
 * an audio player bar is drawn over both while the player is open. State flows down from three
 * view models collected at the top. User actions flow back up as callbacks into the player,
 * section and home view models and the nav controller. Entering the section route loads that
 * section's audio notes into the section view model, found by name through the private lookup
 * helpers at the end. Selected-index updates and a one-time sync counter keep the section list in
 * step with the playing item.
 */
package com.tallevel.noticiasplay.playlists.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.playlists.presentation.components.AudioPlayer
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed
import com.tallevel.noticiasplay.playlists.presentation.screens.PlaylistHome
import com.tallevel.noticiasplay.playlists.presentation.screens.SectionScreen
import com.tallevel.noticiasplay.playlists.presentation.screens.SectionScreenExpanded
import com.tallevel.noticiasplay.playlists.presentation.viewModels.AudioPlayerViewModel
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeUiState
import com.tallevel.noticiasplay.playlists.presentation.viewModels.HomeViewModel
import com.tallevel.noticiasplay.playlists.presentation.viewModels.SectionViewModel
import kotlinx.coroutines.launch

/**
 * Compact and Medium widths get SectionScreen and Expanded gets SectionScreenExpanded. The
 * modifier parameter applies only to the outer Box.
 */
@Composable
fun App(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    sectionViewModel: SectionViewModel,
    playerViewModel: AudioPlayerViewModel,
    windowSizeClass: WindowWidthSizeClass,
    opinionSectionId: String,
    modifier: Modifier = Modifier
) {
    // Reading value here recomposes App on every emission. The callbacks below capture these
    // snapshots, so playIndex inside onPlayNext is the index before the skip takes effect.
    val playerUiState = playerViewModel.uiState.collectAsState().value
    val sectionUiState = sectionViewModel.uiState.collectAsState().value

    // These list states are created outside NavHost, so scroll positions survive moving between
    // routes. The player bar, which also lives outside the section route, can scroll the section
    // list through sectionListState.
    val homeListState = rememberLazyListState()
    val sectionListState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    val initialRoute = Screen.Home.route

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        NavHost(navController = navController, startDestination = initialRoute) {

            composable(Screen.Home.route) {
                // Runs on every recomposition of the home destination, not only once. Resetting
                // the counter re-arms the sync check in the section route, so the next section
                // entry aligns its selection with the playing item again.
                playerViewModel.resetCounter()
                playerViewModel.setSectionOpenState(false)

                PlaylistHome(
                    viewModel =  homeViewModel,
                    currentMediaItemTitle = playerUiState.currentMediaItemTitle,
                    currentMediaItemSection = playerUiState.currentMediaSection,
                    opinionSectionId = opinionSectionId,
                    mediaItemIndex = playerUiState.playIndex,
                    modifier = Modifier,
                    listState = homeListState,
                    onSectionClick = { sectionName, queue, sectionPlayIndex, sectionIs ->

                        sectionViewModel.updateSelectedIndex(sectionPlayIndex)
                        if(sectionPlayIndex != null) {
                            // Playback starts only when the home card passes a start index; a null
                            // index just opens the section. A null sectionIs is sent as an empty
                            // string.
                            playerViewModel.playBackground(queue, sectionPlayIndex, sectionName, sectionIs.orEmpty())
                            homeViewModel.resetListModeQueuedStates()
                        }
                        navController.navigate(Screen.Section.createRoute(sectionName))
                    },
                    onQueueNote = { audioNote, sectionTitle ->
                        playerViewModel.addToQueue(audioNote, sectionTitle)
                    },
                    onRemoveFromQueue = { audioNote, sectionTitle ->
                        playerViewModel.removeFromQueue(audioNote, sectionTitle)
                    },
                    onQueueSection = { audioNotes, sectionTitle ->
                        playerViewModel.addToQueue(audioNotes, sectionTitle)
                    },
                    onRemoveSectionFromQueue = { audioNotes, sectionTitle ->
                        playerViewModel.removeFromQueue(audioNotes, sectionTitle)
                    }
                )
            }

            // The sectionTitle route argument is required, and a missing argument throws
            // IllegalArgumentException.
            composable(Screen.Section.route) { backStackEntry ->

                val sectionTitle = backStackEntry.arguments?.getString("sectionTitle") ?: throw IllegalArgumentException("Required value was null.")

                // Favorites are collected inside this destination, so a change to them recomposes
                // it and calls initFavoriteEditorIds again with the new ids.
                val favoriteEditorIds = homeViewModel.favorites.collectAsState().value.map { it.editorId }
                sectionViewModel.initFavoriteEditorIds(favoriteEditorIds)

                sectionViewModel.updateSectionTitle(sectionTitle)
                playerViewModel.setSectionOpenState(true)

                // When home is not Success the feeds list is empty. The three lookups then return
                // -1, null and either "" or the favorites value.
                val feeds = (homeViewModel.homeUiState as? HomeUiState.Success)?.feeds ?: listOf()
                val sectionIndex = getSectionIndex(sectionTitle = sectionTitle, list = feeds)
                val sectionId = getSectionId(sectionTitle = sectionTitle, list = feeds)
                val sectionIs = getSectionIs(sectionTitle = sectionTitle, list = feeds)

                // Update the sectionContent whenever we enter the section screen
                sectionViewModel.updateAudioNotes(
                    if (sectionIndex != -1) {
                        // A found index can only come from a non-empty feeds list, which exists
                        // only in the Success state.
                        if (homeViewModel.homeUiState is HomeUiState.Success)
                            feeds.get(index = sectionIndex).audioNotes
                        else listOf()
                    } else {
                        // When no feed name matches the title, the notes come from the feed at
                        // position 2. They are kept only if their editorId is among the section
                        // view model's favoriteEditorIds.
                        if (homeViewModel.homeUiState is HomeUiState.Success)
                            feeds.get(index = 2).audioNotes.filter {
                                // filter for selected favorites only here
                                sectionViewModel.uiState.value.favoriteEditorIds.contains(it.editorId)
                            }
                        else listOf()
                    }
                )

                // Sections are matched by plain title string equality, not by id.
                val isCurrentSection = playerUiState.currentMediaSection == sectionTitle

                // initialize the section to the current media item in next play state
                if (isCurrentSection && playerUiState.sectionSyncCount == 0) {
                    sectionViewModel.updateSelectedIndex(playerUiState.playIndex)
                    playerViewModel.countUp()
                }

                when (windowSizeClass) {
                    WindowWidthSizeClass.Compact, WindowWidthSizeClass.Medium -> {
                        // A bottomPadding of 160 while the player is open keeps the last list
                        // items from sitting under the overlaid player bar.
                        SectionScreen(
                            isOpinionSection = sectionId == opinionSectionId,
                            viewModel = sectionViewModel,
                            isReproducingNoteInSection = isCurrentSection,
                            currentMediaItemTitle = playerUiState.currentMediaItemTitle,
                            currentMediaItemArt = playerUiState.currentMediaItemArt,
                            bottomPadding = if (playerUiState.isPlayerOpen) 160 else 0,
                            listState = sectionListState,
                            onNavigateBack = {
                                navController.popBackStack()
                                Log.d("PlaylistModule", "Back Navigation")
                            },
                            onPlay = { queue, sectionPlayIndex ->
                                playerViewModel.playBackground(queue, sectionPlayIndex, sectionTitle, sectionIs)
                                homeViewModel.resetListModeQueuedStates()
                            }
                        )
                    }
                    // The expanded screen's onPlay turns a null start index into 0, while the
                    // compact onPlay passes it through unchanged.
                    WindowWidthSizeClass.Expanded -> {
                        SectionScreenExpanded(
                            isOpinionSection = sectionId == opinionSectionId,
                            viewModel = sectionViewModel,
                            isReproducingNoteInSection = isCurrentSection,
                            currentMediaItemTitle = playerUiState.currentMediaItemTitle,
                            currentPrevUrl = playerUiState.currentMediaItemArt,
                            modifier = Modifier,
                            bottomPadding = if (playerUiState.isPlayerOpen) 160 else 0,
                            listState = sectionListState,
                            onNavigateBack = {
                                navController.popBackStack()
                            },
                            onPlay = { queue, sectionPlayIndex ->
                                playerViewModel.playBackground(queue, sectionPlayIndex ?: 0, sectionTitle, sectionIs)
                                homeViewModel.resetListModeQueuedStates()
                            }
                        )

                    }
                }
            }
        }

        // The player is declared after NavHost in the same Box, so it draws on top. The weighted
        // Spacer pushes it to the bottom of the full-height Column.
        if (playerUiState.isPlayerOpen) {

            Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                Spacer(Modifier.weight(1f))

                // The empty clickable consumes taps on the player so they are not handled by the
                // list beneath it. queuePosition is one-based while playIndex is zero-based.
                AudioPlayer(
                    modifier = Modifier.clickable { },
                    windowSizeClass = windowSizeClass,
                    isPlayerExpanded = playerUiState.isSectionOpen,
                    isPlaying = playerUiState.isPlaying,
                    isPreviousEnabled = !playerUiState.isFirstItemInQueuePlaying,
                    isNextEnabled = !playerUiState.isLastItemInQueuePlaying,
                    title = playerUiState.currentMediaItemTitle,
                    duration = playerUiState.currentMediaItemDuration,
                    progress = playerUiState.currentMediaProgress,
                    playbackSpeed = playerUiState.playbackSpeed,
                    queuePosition = playerUiState.playIndex + 1,
                    queueLength = playerUiState.queue.size,
                    onPause = { playerViewModel.pauseBackground() },
                    onResume = { playerViewModel.resumeBackground() },
                    onPlayNext = {
                        playerViewModel.playNextBackground()
                        sectionViewModel.updateSelectedIndex(playerUiState.playIndex + 1)
                        // Scroll to next item
                        scope.launch {
                            // The list scrolls only when the open section is the one playing.
                            // Because playIndex is the pre-skip snapshot, playIndex + 1 is the new
                            // item. A scrollOffset of -1200 places the target item 1200 px below
                            // the list's top edge.
                            if (sectionUiState.sectionTitle == playerUiState.currentMediaSection)
                                sectionListState.animateScrollToItem(playerUiState.playIndex + 1, -1200)
                        }
                    },
                    onPlayPrevious = {
                        playerViewModel.playPreviousBackground()
                        sectionViewModel.updateSelectedIndex(playerUiState.playIndex - 1)
                        // Scroll to previous item
                        scope.launch {
                            // The playIndex > 0 check keeps the scroll target from going below
                            // zero at the start of the queue.
                            if (sectionUiState.sectionTitle == playerUiState.currentMediaSection && playerUiState.playIndex > 0)
                                sectionListState.animateScrollToItem(playerUiState.playIndex - 1, -1200)
                        }
                    },
                    onSeekTo = playerViewModel::onSliderValueChangedBackground,
                    onChangePlaybackSpeed = { playerViewModel.changePlaybackSpeed() },
                    onOpenList = { },
                    onClosePlayer = { }
                )
            }
        }
    }
}

/**
 * Linear scan by name where the first match wins among duplicate names. Returns -1 when no feed
 * has that name, including for an empty list.
 */
private fun getSectionIndex(sectionTitle: String, list: List<PlaylistFeed>): Int {
    for (i in list.indices) {
        if (list[i].name == sectionTitle)
            return i
    }
    return -1
}

/**
 * Uses the same first-match-by-name rule as getSectionIndex but returns the feed id, or null when
 * nothing matches.
 */
private fun getSectionId(sectionTitle: String, list: List<PlaylistFeed>): String? {
    for (i in list.indices) {
        if (list[i].name == sectionTitle)
            return list[i].id
    }
    return null
}

/**
 * Uses the same first-match-by-name rule and returns the feed's sectionIs. The ColumnasFavoritas
 * title gets a fixed fallback when no feed has that name, and any other unmatched title gets an
 * empty string.
 */
private fun getSectionIs(sectionTitle: String, list: List<PlaylistFeed>): String {
    for (i in list.indices) {
        if (list[i].name == sectionTitle)
            return list[i].sectionIs
    }
    return if (sectionTitle == "ColumnasFavoritas") "columnasfavoritas" else ""
}
