package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.models

import com.tallevel.noticiasplay.objects.ImpresaSeccion

/**
 * Convers a [ImpresaSeccion] object into a [IssuePageUi] for use in the UI layer.
 */
fun ImpresaSeccion.toIssuePageUi(): IssuePageUi {
    // A null thumbnailUrl becomes an empty string, because imageUrl is non-null.
    return IssuePageUi(
        imageUrl = thumbnailUrl.orEmpty(),
        cut = cortar,
        aspect = aspect,
    )
}
