/*
 * Holds the string, padding and flag settings for an ad component, each with a default so callers
 * may omit any.
 */
package com.tallevel.noticiasplay.detail.ui.components

/**
 * As a data class, it compares by value, and copy() can change single fields.
 */
data class AdComponentSettings(
    val ligaUniversal: String = "",
    val wsArticulos: String = "",
    val ignoreDomains: String = "",
    val nombreSeccion: String? = null,
    val categoria: String? = null,
    val paddingTop: Int = 0,
    val paddingBottom: Int = 0,
    val adsEnabled: Boolean = true,
)
