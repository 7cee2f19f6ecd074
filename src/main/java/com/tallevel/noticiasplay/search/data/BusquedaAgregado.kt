/*
 * Immutable aggregate entry whose resultados and fecha default to null.
 */
package com.tallevel.noticiasplay.search.data

data class BusquedaAgregado(
    val tipo: Int,
    val id: String,
    val nombre: String,
    val resultados: Int? = null,
    val fecha: Double? = null
)
