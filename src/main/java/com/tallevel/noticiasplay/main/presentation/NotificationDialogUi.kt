/*
 * Holds the text and an optional image URL for a notification dialog.
 */
package com.tallevel.noticiasplay.main.presentation

data class NotificationDialogUi(
    val text: String,
    val imageUrl: String? = null
)
