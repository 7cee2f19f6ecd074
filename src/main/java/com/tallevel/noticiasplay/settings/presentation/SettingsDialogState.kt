/*
 * Lists the eight dialog states of the settings screen.
 */
package com.tallevel.noticiasplay.settings.presentation

enum class SettingsDialogState {
    IDLE, PURGE, EMPTY_FAVORITES, PURGE_WEB_CONTENT, DATA_UPDATES, WIDGET_UPDATES, PURGE_EI, EI_DOWNLOAD_MODE
}
