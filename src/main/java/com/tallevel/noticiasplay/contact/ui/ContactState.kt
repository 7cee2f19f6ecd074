/*
 * Immutable screen state that the view model replaces with modified copies.
 */
package com.tallevel.noticiasplay.contact.ui

data class ContactState(
    val isSubscriber: Boolean = false,
    val accountName: String = "",
    val debugClickCounter: Int = 0,
    val adDebugClickCounter: Int = 0
)
