/*
 * Holds one comment's display fields, each a non-null string.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.models

data class CommentUi(
    val index: String,
    val comment: String,
    val name: String,
    val city: String,
    val time: String
)
