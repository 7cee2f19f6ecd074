/*
 * Holds an email form's field values, with sending enabled and loading off by default.
 */
package com.tallevel.grshare.presentation

data class EmailState(
    val to: String = "",
    val from: String = "",
    val subject: String = "",
    val comments: String = "",
    val sendEnabled: Boolean = true,
    val emailLoading: Boolean = false
)
