package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.Serializable

/**
 * Estilos visuales aplicados a los elementos de "Lo Más Visto".
 *
 * @property color Color genérico. Puede llegar nulo.
 * @property textColor Color del texto. Puede llegar nulo.
 * @property borderColor Color del borde. Puede llegar nulo.
 */
@Serializable
data class Estilo(
    val color: String? = null,
    val textColor: String? = null,
    val borderColor: String? = null
)
