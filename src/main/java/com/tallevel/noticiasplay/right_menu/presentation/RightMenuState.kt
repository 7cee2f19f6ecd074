/*
 * Immutable snapshot of the right menu's screen; its defaults describe the first frame: loading,
 * no access, and null lists, which stay distinguishable from lists that loaded empty.
 */
package com.tallevel.noticiasplay.right_menu.presentation

import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.noticiasplay.right_menu.domain.MenuElemento
import com.tallevel.noticiasplay.right_menu.domain.MenuGrupo

data class RightMenuState(
    val accessStatus: AccessStatus = AccessStatus.NO_ACCESS,
    val textModeEnabled: Boolean = false,
    val footerElements: List<MenuElemento>? = null,
    val groups: List<MenuGrupo>? = null,
    val shortcuts: List<MenuElemento>? = null,
    val error: Boolean = false,
    val loading: Boolean = true,
)
