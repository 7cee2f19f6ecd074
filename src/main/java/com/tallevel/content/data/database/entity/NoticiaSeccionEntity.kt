/*
 * Value record placing a news item in a section, with a required default position, optional A–D
 * positions and sizes, and optional style and color strings.
 */
package com.tallevel.content.data.database.entity

/**
 * Only nsId (0L), titulo and sectionUid have defaults, so every other field, nullable ones
 * included, must be passed.
 */
data class NoticiaSeccionEntity(
    val nsId: Long = 0L,
    val sectionId: Int,
    val titulo: String? = null,
    val sectionUid: Int? = null,
    val newsId: Int,
    val productId: Int,
    val contentType: Int?,
    val posDefault: Int,
    val posA: Int?,
    val posB: Int?,
    val posC: Int?,
    val posD: Int?,
    val sizeA: Int?,
    val sizeB: Int?,
    val sizeC: Int?,
    val sizeD: Int?,
    val styleId: Int?,
    val styleName: String?,
    val rielColor: String?,
    val color: String?,
    val borderColor: String?,
    val textColor: String?
)
