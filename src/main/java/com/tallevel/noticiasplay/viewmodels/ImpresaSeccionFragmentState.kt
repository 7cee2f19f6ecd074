/*
 * Immutable section screen state: the multimedia list, two dialog flags and the shown left and
 * right pages, all empty, false or zero by default.
 */
package com.tallevel.noticiasplay.viewmodels

import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models.PrintedMultimedia

data class ImpresaSeccionFragmentState(val multimedia : List<PrintedMultimedia> = listOf(),
									   val showMultimediaDialog : Boolean = false,
									   val showSelectPageDialog : Boolean = false,
									   val leftPage : Int = 0,
									   val rightPage : Int = 0)
