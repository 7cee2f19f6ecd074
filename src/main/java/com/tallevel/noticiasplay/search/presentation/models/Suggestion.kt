/*
 * One suggestion with an integer id, an image URL, a header line and a title.
 */
package com.tallevel.noticiasplay.search.presentation.models

data class Suggestion(
    val id: Int,
    val imageUrl: String,
    val header: String,
    val title: String
)
