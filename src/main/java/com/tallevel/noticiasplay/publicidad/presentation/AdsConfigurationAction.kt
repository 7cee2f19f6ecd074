package com.tallevel.noticiasplay.publicidad.presentation

/**
 * Represents the user actions within the ads configuration screen.
 */
sealed class AdsConfigurationAction {

    /**
     * Toggle to activate or disable all ads
     */
    data object ToggleDisableAllAds : AdsConfigurationAction()

    /**
     * Toggle to active or disable Startup Ad setting
     */
    data object ToggleDisableStartupAd : AdsConfigurationAction()

    /**
     * Action for checking the subscription types
     */
    data object ClickCheckSubscriptionTypes : AdsConfigurationAction()

    /**
     * Action for navigating back
     */
    data object NavigateBack : AdsConfigurationAction()

}
