package com.tallevel.noticiasplay.detail.presentation

/**
 * Persiste el tamaño de texto.
 */
internal suspend fun DetailViewModel.persistFontSize(newValue: Float) {
    // No range check happens here; the Float reaches the repository as given.
    detailRepository.setFontSize(newValue)
}
