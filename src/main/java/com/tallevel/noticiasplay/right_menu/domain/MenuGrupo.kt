/*
 * A list of menu entries under an optional group name.
 */
package com.tallevel.noticiasplay.right_menu.domain

data class MenuGrupo(
    val elementos: List<MenuElemento>,
    val nombre: String?
)
