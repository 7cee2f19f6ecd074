/*
 * Maps a Comentario to a CommentUi by position (consecutivo to index, comentario, nombre,
 * localidad, hora to time), turning each null field into an empty string.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.models

import com.tallevel.noticiasplay.comentarios.Comentario

fun Comentario.toCommentUi(): CommentUi {
    return CommentUi(
        consecutivo ?: "",
        comentario ?: "",
        nombre ?: "",
        localidad ?: "",
        hora ?: ""
    )
}
