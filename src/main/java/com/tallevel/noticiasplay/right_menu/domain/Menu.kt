/*
 * Domain counterpart of MenuDto, holding MenuGrupo and MenuElemento instead of DTO types.
 */
package com.tallevel.noticiasplay.right_menu.domain

data class Menu(
    val grupos: List<MenuGrupo>,
    val shortcuts: List<MenuElemento>?,
    val footerElements: List<MenuElemento>?
)
