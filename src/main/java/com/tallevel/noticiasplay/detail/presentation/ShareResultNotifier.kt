/*
 * Shows a try-again-later snackbar when sharing failed and does nothing on success; the outcome is
 * fixed at construction.
 */
package com.tallevel.noticiasplay.detail.presentation

class ShareResultNotifier(
    private val viewModel: DetailViewModel,
    private val success: Boolean,
) {
    suspend operator fun invoke() {
        if (!success) {
            viewModel.snackbarHostState.showSnackbar(
                "No es posible compartir en este momento, intente de nuevo m\u00e1s tarde"
            )
        }
    }
}
