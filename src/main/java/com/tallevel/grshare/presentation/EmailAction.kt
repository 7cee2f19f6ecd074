/*
 * Models the user intents for an email form: editing the four text fields, plus sending or
 * cancelling.
 */
package com.tallevel.grshare.presentation

sealed class EmailAction {
    data class ChangeTo(val to: String): EmailAction()
    data class ChangeFrom(val from: String): EmailAction()
    data class ChangeSubject(val subject: String): EmailAction()
    data class ChangeComments(val comments: String): EmailAction()
    data object SendEmail: EmailAction()
    data object CancelEmail: EmailAction()
}
