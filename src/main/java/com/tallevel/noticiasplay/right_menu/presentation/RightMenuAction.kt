/*
 * A closed set of the right menu's user events; because the interface is sealed, a `when` over it
 * can be exhaustive, so each new subtype must be handled wherever actions are matched.
 */
package com.tallevel.noticiasplay.right_menu.presentation

import com.tallevel.noticiasplay.right_menu.domain.MenuElemento

sealed interface RightMenuAction {
    data class ClickElement(val elemento: MenuElemento): RightMenuAction
    data class LongClickElement(val elemento: MenuElemento): RightMenuAction
    data class ToggleTextMode(val toggled: Boolean): RightMenuAction
    data object NavigateBack: RightMenuAction
    data object Reload: RightMenuAction
    data object ClickTalleVel: RightMenuAction
    data object ClickConnect: RightMenuAction
}
