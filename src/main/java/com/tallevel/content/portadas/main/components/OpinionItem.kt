/*
 * Holds one opinion entry; every field is nullable and defaults to null.
 */
package com.tallevel.content.portadas.main.components

data class OpinionItem(
    val id: Int? = null,
    val author: String? = null,
    val column: String? = null,
    val title: String? = null,
    val summary: String? = null,
    val imageUrl: String? = null
)
