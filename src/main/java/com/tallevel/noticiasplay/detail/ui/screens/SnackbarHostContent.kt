/*
 * Exposes the view model's snackbar host state as a composable slot that displays its snackbars.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.material3.SnackbarHost
import androidx.compose.runtime.Composable

import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

internal class SnackbarHostContent(
    private val viewModel: DetailViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Snackbars appear only when something shows them through this same
        // viewModel.snackbarHostState instance.
        SnackbarHost(viewModel.snackbarHostState)
    }
}
