package com.tallevel.content.portadas.main.components

/**
 * Bloque de titulo de estado en forma de "star".
 *
 * @property title Titulo del estado
 * @property fontScale Escala de tamano del bloque
 * @property headerColorArgb Color del titulo con valor alpha
 * @property separatorColorArgb Color del title separator con valor alpha
 */
data class StateTitleStarBlock(
    val title: String,
    val fontScale: Float,
    val headerColorArgb: Int?,
    val separatorColorArgb: Int?
)
