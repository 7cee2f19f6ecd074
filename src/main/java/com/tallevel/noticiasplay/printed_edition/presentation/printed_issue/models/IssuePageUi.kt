package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.models

/**
 * Represents a simplified version of an issue page to use in the
 * UI layer.
 *
 * @property imageUrl The URL of the page image.
 * @property cut Indicates if the page includes a cut.
 * @property aspect The aspect ratio of the page.
 *
 * @see toIssuePageUi Function to convert a [ImpresaSeccion] to [IssuePageUi].
 */
data class IssuePageUi(
    val imageUrl: String,
    val cut: Boolean,
    val aspect: Float,
)
