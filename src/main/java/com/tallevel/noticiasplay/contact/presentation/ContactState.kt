/*
 * Holds the contact screen's displayed values and dialog flags, defaulting to false and empty
 * strings until filled.
 */
package com.tallevel.noticiasplay.contact.presentation

data class ContactState(
    val isSubscriber: Boolean = false,
    val isConnectedWithGoogle: Boolean = false,
    val advertPhoneNumber: String = "",
    val helpPhoneNumber: String = "",
    val textPlaza: String = "",
    val accountName: String = "",
    val showAdvertDialog: Boolean = false,
    val showHelpDialog: Boolean = false,
)
