/*
 * Serializable id, name and type triple for kotlinx.serialization.
 */
package com.tallevel.noticiasplay.search.data

import kotlinx.serialization.Serializable

@Serializable
data class Agregado(
    val id: String,
    val nombre: String,
    val tipo: String
)
