/*
 * Holds nullable display strings for one related article entry.
 */
package com.tallevel.content.detail

data class ArticuloRelUi(
    val titulo: String?,
    val horaPub: String?,
    val resumen: String?
)
