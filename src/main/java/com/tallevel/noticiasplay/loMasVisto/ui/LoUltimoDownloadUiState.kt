/*
 * Models the same three stages for the latest-notes fetch, with its own type so both states can be
 * held side by side.
 */
package com.tallevel.noticiasplay.loMasVisto.ui

import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem

sealed interface LoUltimoDownloadUiState {
    data class Success(val notes: List<LoMasVistoItem>) : LoUltimoDownloadUiState
    data object Error : LoUltimoDownloadUiState
    data object Loading : LoUltimoDownloadUiState
}
