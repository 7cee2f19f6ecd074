package com.tallevel.noticiasplay.menu.presentation.models

/**
 * UI model for a category in the navigation menu.
 *
 * @property title The display title of the category.
 * @property id The unique identifier of the category.
 * @property sections The list of sections contained in this category.
 * @property expanded Whether the category is currently expanded in the menu.
 * @property selected Whether this category is currently selected.
 */
data class MenuCategoryUi(
    val title: String,
    val id: Int,
    val sections: List<MenuSectionUi>,
    val expanded: Boolean,
    val selected: Boolean,
)
