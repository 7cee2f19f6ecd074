@file:JvmName("MenuCategoryUiKt")

package com.tallevel.noticiasplay.menu.presentation.models

import com.tallevel.noticiasplay.objects.CategoriaSeccion

/**
 * Converts a CategoriaSeccion domain object to a MenuCategoryUi UI model.
 *
 * @param excludeTitle If true, the category title will be empty.
 * @param selectedId The ID of the currently selected category or section.
 * @param showFreeAccessIndicator Whether to show the free access indicator (ca == 1).
 * @return A MenuCategoryUi with all sections converted to MenuSectionUi.
 */
fun CategoriaSeccion.toMenuCategoryUi(
    excludeTitle: Boolean = false,
    selectedId: Int,
    showFreeAccessIndicator: Boolean,
) =
    MenuCategoryUi(
        title = if (excludeTitle) "" else nombre,
        id = id,
        sections =
            lstSeccionesLite?.map {
                // Each section is selected by matching its own id against selectedId, the same
                // value that selects the category. A null section list gives an empty list, and
                // categories always start expanded.
                it.toMenuSectionUi(
                    showFreeAccessIndicator = showFreeAccessIndicator,
                    selected = selectedId == it.id,
                )
            } ?: emptyList(),
        expanded = true,
        selected = id == selectedId,
    )
