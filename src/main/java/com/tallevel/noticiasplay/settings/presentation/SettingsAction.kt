/*
 * Defines the closed set of actions the settings screen can send as a sealed class, so a `when`
 * over SettingsAction can be exhaustive. Actions without parameters are data objects: each is a
 * single instance with readable toString and equality. The three Select actions are data classes
 * that carry the chosen value.
 */
package com.tallevel.noticiasplay.settings.presentation

sealed class SettingsAction {
    data object NavigateBack : SettingsAction()
    data object ClickConfigureAds : SettingsAction()

    // Click Actions
    data object ClickPurgeCache : SettingsAction()
    data object ClickDataUpdates : SettingsAction()
    data object ClickEmptyFavorites : SettingsAction()
    data object ClickPurgeEI : SettingsAction()
    data object ClickWidgetsUpdates : SettingsAction()
    data object ClickEiDownloadMode : SettingsAction()

    data object DismissDialog : SettingsAction()
    data object ClickExecutePurge : SettingsAction()

    // Confirmar Acciones
    data object ConfirmPurgeCache : SettingsAction()
    data object ConfirmEmptyFavorites : SettingsAction()
    data object ConfirmDataUpdates : SettingsAction()
    data object ConfirmPurgeEI : SettingsAction()
    data object ConfirmWidgetsUpdates : SettingsAction()
    data object ConfirmEiDownloadMode : SettingsAction()
    data object ConfirmExecutePurge : SettingsAction()

    /**
     * Each Select action carries its choice as a field and compares by that value.
     */
    data class SelectDataUpdatesOption(val isWifiSelected: Boolean) : SettingsAction()
    /**
     * selectedIndex is a plain Int with no range check here, so whatever handles it must check it
     * against its list of options.
     */
    data class SelectWidgetsUpdatesOption(val selectedIndex: Int) : SettingsAction()
    data class SelectEiDownloadMode(val isWifiSelected: Boolean) : SettingsAction()

    data object ToggleAudioSwitch : SettingsAction()
    data object EnableNewMenu : SettingsAction()
    data object DisableNewMenu : SettingsAction()
}
