/*
 * Keeps one PrintedEditionUiState in a MutableStateFlow and exposes it to observers as the
 * StateFlow uiState. Each setter replaces only its own fields through update, which copies the
 * current value. Other fields keep their last values, so the setters may be called in any order.
 * isTablet reads no state and only classifies a window size.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.viewmodel

import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.lifecycle.ViewModel
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class PrintedEditionViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(PrintedEditionUiState())
    val uiState: StateFlow<PrintedEditionUiState> = _uiState

    fun updatePagesUrls(newPages: List<String>) {
        _uiState.update { it.copy(pagesUrls = newPages) }
    }

    fun updateDailyIssue(newIssue: List<ImpresaSeccion>) {
        _uiState.update { it.copy(dailyIssue = newIssue) }
    }

    fun updateWeeklyIssue(newIssue: List<ImpresaSeccion>) {
        _uiState.update { it.copy(weeklyIssue = newIssue) }
    }

    fun updateMonthlyIssue(newIssue: List<ImpresaSeccion>) {
        _uiState.update { it.copy(monthlyIssue = newIssue) }
    }

    /**
     * Sets all three date parts in one update, so observers never see old and new parts mixed.
     */
    fun updateDate(day: String, month: String, year: String) {
        _uiState.update {
            it.copy(dayNumber = day, month = month, year = year)
        }
    }

    fun setIsTodayTo(isToday: Boolean) {
        _uiState.update { it.copy(isInTodayIssue = isToday) }
    }

    // True only for a medium or expanded width together with a non-compact height.
    fun isTablet(window: WindowSizeClass): Boolean {
        return when {
            // For example, Expanded width with Medium height gives true, while Medium width with
            // Compact height gives false.
            window.widthSizeClass == WindowWidthSizeClass.Compact || (window.widthSizeClass != WindowWidthSizeClass.Medium  &&
                    window.widthSizeClass != WindowWidthSizeClass.Expanded) ||
                    window.heightSizeClass == WindowHeightSizeClass.Compact -> false
            else -> true
        }
    }
}
