/*
 * One include record linked to a news item through newsId; every other field may be null.
 */
package com.tallevel.noticiasplay.micarpeta.data.local.entity

data class MiCarpetaIncludesEntity(

    val id: Int,

    val newsId: Int,

    val productId: Int?,

    val itemIndex: Int?,

    val html: String?,

    val domain: String?
)
