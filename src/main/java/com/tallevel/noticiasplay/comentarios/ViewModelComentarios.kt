/*
 * Keeps comment-screen state across configuration changes: the loaded comments, counts, post
 * result, request identifiers and character limits. onCommentPosted renumbers the loaded comments,
 * puts a locally built comment at the top and signals commentAdded so observers refresh.
 */
package com.tallevel.noticiasplay.comentarios

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallevel.grdroid.cierre.ValidaAcceso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewModelComentarios : ViewModel() {

    var credential: ValidaAcceso? = null

    var scrollPos: Int = 0
    val commentAdded = MutableLiveData<Boolean>()

    var comsCantidad: ComentariosCantidad = ComentariosCantidad()

    var comentario: ComentariosAgregar? = null

    var plaza: String = ""
    var idProducto: String = ""
    var tipoElemento: String = ""
    var idElemento: String = ""
    val comentarios: MutableList<Comentario> = mutableListOf()

    var maxCharsComment: Int = NuevoComentarioFragment.DEFAULT_MAX_CHARS_COMMENT
    var maxCharsLocation: Int = NuevoComentarioFragment.DEFAULT_MAX_CHARS_COMMENT_LOCATION
    var maxCharsName: Int = NuevoComentarioFragment.DEFAULT_MAX_CHARS_COMMENT_NAME

    fun onCommentPosted(name: String, comment: String) {
        // This runs on the Default dispatcher, so commentAdded is set with postValue, which may be
        // called off the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            //update consecutivos
            comentarios.forEach {
                // Each consecutivo moves up by one so that the new entry can take "1". For
                // example, "1" and "2" become "2" and "3", while null or non-numeric values stay
                // as they are.
                val next = it.consecutivo?.toIntOrNull()?.plus(1)
                if (next != null) {
                    it.consecutivo = next.toString()
                }
            }
            val newComment = Comentario().apply {
                nombre = name
                comentario = comment
                consecutivo = "1"
            }
            // Index 0 places the new comment first, which matches its consecutivo of "1".
            comentarios.add(0, newComment)
            commentAdded.postValue(true)
        }
    }
}
