/*
 * Describes one content entry as a kotlinx.serialization data model, with nested content, video
 * and layout objects.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing JSON key decodes to null, or to "0" for id. The
 * imagenUrl, urlCanonica and grVideo properties are read from the differently named keys
 * imagenURL, urlc and grvideo.
 */
@Serializable
data class LoMasVistoItem(
    val id: String = "0",
    val tipoContenido: Int? = null,
    @SerialName("imagenURL")
    val imagenUrl: String? = null,
    val it: Int? = null,
    val titulo: String? = null,
    val categoria: String? = null,
    val resumen: String? = null,
    val fechaPublicacion: String? = null,
    @SerialName("urlc")
    val urlCanonica: String? = null,
    val totalComentarios: Int? = null,
    val contenido: LoMasVistoContenido? = null,
    @SerialName("grvideo")
    val grVideo: GRVideo? = null,
    val layout : LayoutDto ? = null
)
