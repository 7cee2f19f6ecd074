/*
 * Carries one paged search query, with its text, source, product, optional date range, sort and
 * aggregates, as a serializable value.
 */
package com.tallevel.noticiasplay.search.data

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses the property names as keys, so renaming one changes the encoded
 * form.
 */
@Serializable
data class SearchRequestDto (
    val agregados: List<Agregado>?,
    val comportamiento: Int?,
    val elemento: Int,
    val fechaFinal: String?,
    val fechaInicial : String?,
    val fuente: String,
    val highlight: Boolean,
    val indiceDePagina: Int,
    val ordenamiento: String?,
    val producto: String,
    val recibirAgregadosFechas: Boolean,
    val resultadosPorPagina: Int,
    val separarRedesSociales: Boolean,
    val texto: String,
    val tipoOrdenamiento: String?
)
