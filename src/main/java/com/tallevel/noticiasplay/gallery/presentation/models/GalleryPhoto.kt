/*
 * Models one gallery photo for the UI and maps a Foto into it, with null fields becoming empty
 * strings.
 */
package com.tallevel.noticiasplay.gallery.presentation.models

import com.tallevel.content.domain.objects.Foto

data class GalleryPhoto(
    val wss: String,
    val text: String,
    val imageUrl: String
)

fun Foto.toGalleryPhoto() = GalleryPhoto(
    wss = this.tipowss ?: "",
    text = this.getPie() ?: "",
    imageUrl = this.imageUrl ?: ""
)
