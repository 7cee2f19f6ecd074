/*
 * Defines the contract for article comments: suspending calls set and read whether comments are
 * allowed, count an article's comments and fetch one page of them.
 */
package com.tallevel.noticiasplay.comentarios.domain

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.comentarios.ComentariosAgregar
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.Flow

interface CommentsRepository {
    suspend fun setCommentsAreAllowed(allow: Boolean)
    suspend fun getCommentsAreAllowed(): Boolean
    /**
     * The return type is nullable, so callers must handle null as well as a count.
     */
    suspend fun getCantidadComentarios(art: ArticuloBase, pageSize: Int): ComentariosCantidad?
    suspend fun getComentarios(art: ArticuloBase, pageSize: Int, page: Int): List<Comentario>?
    fun postComment(art: ArticuloBase, name: String, text: String, locality: String): Flow<Resource<ComentariosAgregar>>
}
