/*
 * Immutable snapshot of the menu screen; mainTitle stays null until a title is pushed in.
 */
package com.tallevel.noticiasplay.menu.presentation

import com.tallevel.noticiasplay.menu.presentation.models.MenuCategoryUi

data class MenuState(
    val categories: List<MenuCategoryUi> = emptyList(),
    val mainTitle: String? = null,
)
