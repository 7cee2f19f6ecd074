/*
 * Keeps the previous-edition covers in a StateFlow that starts as an empty list and that
 * updateCovers replaces as a whole. It also decides from a window size class whether the layout
 * counts as a tablet.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.viewmodel

import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.lifecycle.ViewModel
import com.tallevel.noticiasplay.printed_edition.previous_editions.model.PreviousEditionCover
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PreviousEditionsViewModel() : ViewModel() {

    private var _covers = MutableStateFlow<List<PreviousEditionCover>>(emptyList())
    val covers: StateFlow<List<PreviousEditionCover>> = _covers

    // Function to update the covers
    fun updateCovers(issues: List<PreviousEditionCover>) {
        _covers.value = issues
    }

    // True only when the window is neither phone-width nor of compact height
    fun isTablet(window: WindowSizeClass): Boolean {

        // Because && binds tighter than ||, this is true for any width other than Medium or
        // Expanded. For example, Medium width with Medium height makes this false, so isTablet
        // returns true.
        val phoneWidth = window.widthSizeClass == WindowWidthSizeClass.Compact || window.widthSizeClass != WindowWidthSizeClass.Medium && window.widthSizeClass != WindowWidthSizeClass.Expanded

        return (phoneWidth || window.heightSizeClass == WindowHeightSizeClass.Compact)
            .not()
    }

}
