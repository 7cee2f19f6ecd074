/*
 * Holds one record with non-null newsId and itemIndex, while productId, html and dominio may be
 * null.
 */
package com.tallevel.content.data.database.entity

data class IncludeRsEntity(
    val newsId: Int,
    val productId: Int?,
    val itemIndex: Int,
    val html: String?,
    val dominio: String?
)
