/*
 * Lists the user interactions the menu screen sends to its view model through onAction. Entries
 * that carry a categoryIndex pair it with the tapped item, so the handler knows which category's
 * position to update.
 */
package com.tallevel.noticiasplay.menu.presentation

import com.tallevel.noticiasplay.menu.presentation.models.MenuCategoryUi
import com.tallevel.noticiasplay.menu.presentation.models.MenuSectionUi

sealed class MenuAction {
    data class ClickCategoryHeader(
        val categoryIndex: Int,
        val category: MenuCategoryUi,
    ) : MenuAction()

    data class ClickSection(
        val categoryIndex: Int,
        val section: MenuSectionUi,
    ) : MenuAction()

    data class LongClickSection(
        val categoryIndex: Int,
        val section: MenuSectionUi,
    ) : MenuAction()

    data object ClickTitle : MenuAction()

    data object ClickSearchIcon : MenuAction()

    data object ClickRightMenuIcon : MenuAction()

    data class ClickNavigationBarButton(
        val index: Int,
    ) : MenuAction()

    data object NavigateBack : MenuAction()
}
