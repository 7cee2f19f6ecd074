package com.tallevel.noticiasplay.detail.presentation

/**
 * Persiste la preferencia de permitir comentarios.
 */
internal suspend fun DetailViewModel.persistAllowComments(newValue: Boolean) {
    // Suspends until the repository call returns, so callers need a coroutine.
    detailRepository.setAllowComments(newValue)
}
