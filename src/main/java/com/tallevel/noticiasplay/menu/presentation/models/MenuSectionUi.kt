package com.tallevel.noticiasplay.menu.presentation.models

/**
 * UI model for a section in the navigation menu.
 *
 * @property id The unique identifier of the section.
 * @property title The display name of the section.
 * @property imageUrl The URL of the section's thumbnail image.
 * @property freeAccess Whether this section is shown as free access (ca == 1).
 * @property hasOptions Whether this section has sub-options (tipop != 0).
 * @property selected Whether this section is currently selected (default: false).
 */
data class MenuSectionUi(
    val id: Int,
    val title: String,
    val imageUrl: String,
    val freeAccess: Boolean,
    val hasOptions: Boolean,
    val selected: Boolean = false,
)
