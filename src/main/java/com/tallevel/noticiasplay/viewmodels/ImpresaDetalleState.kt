/*
 * Immutable detail settings that default to night mode off and a factor of 1.0f.
 */
package com.tallevel.noticiasplay.viewmodels

data class ImpresaDetalleState(val isNightModeOn: Boolean = false, val fontSizeFactor: Float = 1.0f)
