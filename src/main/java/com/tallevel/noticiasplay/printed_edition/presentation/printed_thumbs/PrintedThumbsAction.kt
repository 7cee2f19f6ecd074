/*
 * Defines the actions the printed thumbs screen sends to its view model.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs

sealed class PrintedThumbsAction {

    data class ClickThumb( val index: Int ): PrintedThumbsAction()

}
