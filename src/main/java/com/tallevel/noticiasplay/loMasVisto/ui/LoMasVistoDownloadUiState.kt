/*
 * Models the three stages of fetching the most-viewed notes: loading, failed, or succeeded with
 * the downloaded items.
 */
package com.tallevel.noticiasplay.loMasVisto.ui

import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem

sealed interface LoMasVistoDownloadUiState {
    data class Success(val notes: List<LoMasVistoItem>) : LoMasVistoDownloadUiState
    data object Error : LoMasVistoDownloadUiState
    data object Loading : LoMasVistoDownloadUiState
}
