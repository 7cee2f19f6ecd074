/*
 * Applies one state of a comment submission to the form. submittingComment is true only while
 * Loading. Error and Success reset it and show a snackbar.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.noticiasplay.comentarios.ComentariosAgregar
import com.tallevel.noticiasplay.detail.ui.components.comments.CommentsComponentState
import com.tallevel.noticiasplay.utilities.Resource

/*****
 * Respuesta al intentar agregar un comentario
 */
internal suspend fun DetailViewModel.handleCommentResult(resource: Resource<ComentariosAgregar>, commentsComponentState: CommentsComponentState, saveUsername: Boolean) {

    when (resource){

        is Resource.Error -> {
            commentsComponentState.submittingComment = false
            // A null error message shows an empty snackbar.
            snackbarHostState.showSnackbar(message = resource.message ?: "")

        }
        is Resource.Loading -> {
            commentsComponentState.submittingComment = true
        }
        is Resource.Success -> {
            commentsComponentState.submittingComment = false
            commentsComponentState.apply {
                // The name is kept when saveUsername is true, while city and text are always
                // cleared.
                if (!saveUsername) name = ""
                city = ""
                commentText = ""
            }

            // showSnackbar suspends until the snackbar is dismissed.
            snackbarHostState.showSnackbar(message = "Comentario enviado")
        }
    }

}
