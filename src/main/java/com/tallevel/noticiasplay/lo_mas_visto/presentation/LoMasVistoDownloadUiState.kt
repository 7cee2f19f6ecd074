/*
 * Download screen states: Loading and Error carry no data, while Success holds the notes, their
 * Infostats and a refreshing flag that defaults to false.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation

import com.tallevel.noticiasplay.lo_mas_visto.data.dto.Infostats
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem

sealed interface LoMasVistoDownloadUiState {
    data class Success(val notes: List<LoMasVistoItem>, val refreshing: Boolean = false, val infostats: Infostats) : LoMasVistoDownloadUiState
    data object Error : LoMasVistoDownloadUiState
    data object Loading : LoMasVistoDownloadUiState
}
