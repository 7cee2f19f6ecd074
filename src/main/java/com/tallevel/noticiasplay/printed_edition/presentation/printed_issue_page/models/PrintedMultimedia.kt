package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models

/**
 * Data model for the printed multimedia items.
 */
data class PrintedMultimedia(
    val category: String,
    val title: String,
    val imageUrl: String,
    val isPhoto: Boolean
)
