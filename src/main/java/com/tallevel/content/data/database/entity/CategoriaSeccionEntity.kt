/*
 * Holds one section record in which only idCompound is required and every other field may be null.
 */
package com.tallevel.content.data.database.entity

data class CategoriaSeccionEntity(
    val idCompound: Int,
    val name: String?,
    val feedUrl: String?,
    val orden: Int?
)
