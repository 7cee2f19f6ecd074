@file:JvmName("MenuSectionUiKt")

package com.tallevel.noticiasplay.menu.presentation.models

import com.tallevel.content.domain.objects.SeccionLite

/**
 * Converts a SeccionLite domain object to a MenuSectionUi UI model.
 *
 * @param showFreeAccessIndicator Whether to show the free access indicator.
 * @param selected Whether this section is currently selected.
 * @return A MenuSectionUi with all section properties mapped.
 */
fun SeccionLite.toMenuSectionUi(showFreeAccessIndicator: Boolean, selected: Boolean) =
    MenuSectionUi(
        id = id,
        title = name ?: "",
        imageUrl = thumbnail ?: "",
        freeAccess = showFreeAccessIndicator && ca == 1,
        hasOptions = tipop != 0,
        selected = selected,
    )
