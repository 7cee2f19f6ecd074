/*
 * Immutable pager state saying whether the font size dialog shows.
 */
package com.tallevel.noticiasplay.viewmodels

data class ImpresaDetallePagerFragmentState(val showFontSizeDialog: Boolean = false)
