/*
 * Carries one style record as an immutable value; the required fields are non-null and the
 * optional numeric attributes are nullable.
 */
package com.tallevel.content.data.database.entity

data class StyleEntity(
    val style: String,
    val styleId: Int,
    val property: String,
    val grupo: Int,
    val color: Int?,
    val bgcolor: Int?,
    val size: Int?,
    val margin: Int?,
    val radius: Int?,
    val layout: Int,
    val bold: Int?,
    val scale: Int?,
    val always: Int?,
)
