/*
 * Asks the view model to show the comments permission dialog and turns comments on only when the
 * answer is positive; any other result leaves the setting as it was.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import android.util.Log
import com.tallevel.noticiasplay.detail.presentation.AlertDialogResult
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel

/**
 * Pone `viewModel.allowComments = true` cuando el usuario confirma el
 * dialogo.
 */
internal class CommentsPermissionEffect(
    private val viewModel: DetailViewModel,
) {
    suspend fun run() {
        Log.d("DetailComposeActivity", "Antes de viewModel.showCommentsPermissionDialog()")
        // Suspends until the dialog produces a result.
        val grant = viewModel.showCommentsPermissionDialog()
        if (grant == AlertDialogResult.Positive) {
            viewModel.setAllowComments(true)
        }
    }
}
