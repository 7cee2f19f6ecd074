/*
 * One-off signals from the menu view model, handled once by the screen rather than kept in state.
 */
package com.tallevel.noticiasplay.menu.presentation

sealed interface MenuEvent {
    data object ScreenshotModeEnabled : MenuEvent
}
