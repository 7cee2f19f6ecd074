/*
 * Keeps the comment form's inputs, the loaded comment list and the loading and submitting flags as
 * Compose snapshot state. Reading a property during composition subscribes to it, and writing it
 * triggers recomposition. Each public property is a getter and setter over a private holder,
 * seeded from the constructor arguments. createCommentIsValid derives form validity from four of
 * these holders.
 */
package com.tallevel.noticiasplay.detail.ui.components.comments

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad

class CommentsComponentState(
    name: String = "",
    city: String = "",
    commentText: String = "",
    saveUserName: Boolean = false,
    commentLengthLimit: Int = 500,
    commentsCount: Int = 0,
    comments: List<Comentario>? = null,
    moreComments: Boolean = false,
    loadingComments: Boolean = false
) {
    private val nameState = mutableStateOf(name)
    private val cityState = mutableStateOf(city)
    private val commentTextState = mutableStateOf(commentText)
    private val saveUserNameState = mutableStateOf(saveUserName)
    /**
     * Int-specialised state holders store the limit and count without boxing, read and written
     * through intValue.
     */
    private val commentLengthLimitState = mutableIntStateOf(commentLengthLimit)
    private val commentsCountState = mutableIntStateOf(commentsCount)
    private val commentsState = mutableStateOf(comments)
    private val loadingCommentsState = mutableStateOf(loadingComments)
    private val moreCommentsState = mutableStateOf(moreComments)
    /**
     * Not a constructor parameter, so every instance starts with submission off until a caller
     * sets it.
     */
    private val submittingCommentState = mutableStateOf(false)

    var name: String
        get() = nameState.value
        set(value) { nameState.value = value }

    var city: String
        get() = cityState.value
        set(value) { cityState.value = value }

    var commentText: String
        get() = commentTextState.value
        set(value) { commentTextState.value = value }

    var saveUserName: Boolean
        get() = saveUserNameState.value
        set(value) { saveUserNameState.value = value }

    var commentLengthLimit: Int
        get() = commentLengthLimitState.intValue
        set(value) { commentLengthLimitState.intValue = value }

    var commentsCount: Int
        get() = commentsCountState.intValue
        set(value) { commentsCountState.intValue = value }

    var comments: List<Comentario>?
        get() = commentsState.value
        set(value) { commentsState.value = value }

    var loadingComments: Boolean
        get() = loadingCommentsState.value
        set(value) { loadingCommentsState.value = value }

    var moreComments: Boolean
        get() = moreCommentsState.value
        set(value) { moreCommentsState.value = value }

    var submittingComment: Boolean
        get() = submittingCommentState.value
        set(value) { submittingCommentState.value = value }

    /**
     * The lambda reads the snapshot holders through the getters, so it recomputes only when one of
     * them changes. With limit 500, a 501-character text gives false. A whitespace-only name, city
     * or text also gives false, because it counts as blank.
     */
    val createCommentIsValid: State<Boolean> = derivedStateOf {
        name.isNotBlank() && city.isNotBlank() &&
                commentText.isNotBlank() && commentText.length <= commentLengthLimit
    }

    /**
     * A plain field rather than snapshot state, so assigning it triggers no recomposition.
     */
    var comentariosCantidad: ComentariosCantidad? = null
}
