@file:JvmName("PrintedMultimediaKt")

package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models

import com.tallevel.noticiasplay.objects.ImpresaMedia

/**
 * Extension function to convert ImpresaMedia to PrintedMultimedia.
 */
fun ImpresaMedia.toPrintedMultimedia(): PrintedMultimedia {
    // Null source fields become empty strings, never null; a null tipo gives isPhoto false.
    return PrintedMultimedia(
        category = categoria ?: "",
        title = titulo ?: "",
        imageUrl = prevUrl ?: "",
        isPhoto = tipo == "3" // Type 3 = photo in printed media
    )
}
