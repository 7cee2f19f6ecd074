/*
 * Lists every user event the contact screen can raise, each a payload-free singleton, so handlers
 * can match them exhaustively with when.
 */
package com.tallevel.noticiasplay.contact.presentation

sealed class ContactAction {
    data object DismissDialog : ContactAction()
    data object ClickSubscriberServices : ContactAction()
    data object ClickSendComments : ContactAction()
    data object ClickSendLetter : ContactAction()
    data object ClickDisconnectGoogle : ContactAction()
    data object NavigateBack : ContactAction()
    data object ClickHelpPhoneNumber : ContactAction()
    data object ClickAdvertPhoneNumber : ContactAction()
    data object ConfirmAdvertPhoneCall : ContactAction()
    data object ConfirmHelpPhoneCall : ContactAction()
    data object ClickCopyright : ContactAction()
    data object ClickPrivacyNotice : ContactAction()
    data object ClickRecommendApp : ContactAction()
    data object ClickAppVersion : ContactAction()
    /**
     * Short and long clicks on the app version are separate actions, so each can be handled
     * differently.
     */
    data object LongClickAppVersion : ContactAction()
}
