/*
 * Holds the fields of an email-sharing form and sends them to an HTTP service. All form values
 * live in one StateFlow that the UI reads and changes through onUpdateValues. onSend validates the
 * fields, sets the loading flags, runs send on the IO dispatcher, and then returns to Main to
 * reset the flags and call back. send combines the current state with values from the Bundle
 * extras to build the request. The Factory is needed to pass those extras into the constructor.
 */
package com.tallevel.grshare.presentation

import android.os.Bundle
import android.content.Context
import android.util.Log
import android.util.Patterns
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tallevel.grshare.R
import com.tallevel.grshare.Util
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * extras supplies the starting subject and every service parameter that send reads. When it is
 * null, every one of those parameters is null.
 */
class EmailViewModel(private val extras: Bundle? = null) : ViewModel() {

    private val _state = MutableStateFlow(EmailState())
    val state: StateFlow<EmailState> = _state

    init {
        // The subject is only overwritten when the key is present. A key that maps to a null value
        // gives an empty subject.
        extras?.takeIf { it.containsKey("email_subject") }?.let {
            _state.update { s -> s.copy(subject = extras.getString("email_subject") ?: "") }
        }
    }

    fun onUpdateValues(to: String = state.value.to, from: String = state.value.from, subject: String = state.value.subject, comments: String = state.value.comments) {
        _state.update { it.copy(to = to, from = from, subject = subject, comments = comments) }
    }

    fun onSend(context: Context, onShowToast: (String) -> Unit, onSuccess: () -> Unit) {
        val currentState = _state.value
        // Only 'to' must be a full address. 'from' is just a name that must not be blank.
        if (!Patterns.EMAIL_ADDRESS.matcher(currentState.to).matches()) {
            onShowToast("El campo 'Para' debe contener un correo válido.")
            return
        }
        if (currentState.from.isBlank()) {
            onShowToast("El campo 'De' debe contener un nombre válido.")
            return
        }

        // Disable Send and show the loading indicator before the background work starts.
        _state.update { it.copy(sendEnabled = false, emailLoading = true) }

        // The network call blocks, so it runs on IO. The state updates and callbacks go back to
        // Main.
        viewModelScope.launch(Dispatchers.IO) {

            val result = send(context)

            withContext(Dispatchers.Main) {
                _state.update { it.copy(emailLoading = false) }
                onShowToast(if (result) "Email enviado" else "No se logró enviar el email")
                if (result) {
                    onSuccess()
                } else {
                    // Send is re-enabled only after a failure, so the user can retry. After a
                    // success it stays disabled and onSuccess takes over.
                    _state.update { it.copy(sendEnabled = true) }
                }
            }
        }
    }

    private fun send(context: Context) : Boolean {
        val subject = state.value.subject
        val message = state.value.comments
        val utils = Util
        // The sender address comes from app resources. The name the user typed goes out as
        // userName.
        val from = "${ContextCompat.getString(context, R.string.from_name)} ${ContextCompat.getString(context, R.string.from_email)}"
        val to = state.value.to
        val processedSubject = removeHTMLTags(subject)
        val processedMessage = removeHTMLTags(message)
        val urldata = extras?.getString("email_wsurl")
        val app = extras?.getString("email_idapp")
        val version = extras?.getString("email_version")
        val grid = extras?.getString("email_grid")
        val finger = extras?.getString("email_finger")
        val param = utils.buildContentValues("userName", state.value.from, "fromEmail", from, "toEmail", to, "subjectText", processedSubject, "messageText", processedMessage, "urlData", urldata, "idapp", app, "versionapp", version, "grid", grid, "fingerprint", finger, "usuario", extras?.getString("email_user"))
        Log.i("SendEmail", param.toString())
        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = utils.getConnection(extras?.getString("email_service"), param, null, null)
            // Reading inputStream performs the request. Any exception thrown here, including one
            // for an HTTP error response, makes send return false.
            urlConnection.inputStream
        } catch (e: Exception) {
            Log.e("Share_email", "Ex sending email " + e.message + " / " + e.javaClass)
            return false

        } finally {
            // This runs on both the success and failure paths, so the connection is released even
            // when false is returned.
            utils.disconnect(urlConnection)
        }
        return true
    }

    /**
     * The match is non-greedy, so "<b>hi</b>" becomes "hi". A tag that spans a line break is kept,
     * because "." does not match newlines.
     */
    private fun removeHTMLTags(htmlString: String): String = htmlString.replace("<.*?>".toRegex(), "")

    class Factory(private val extras: Bundle?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only this exact class is created. Any other class throws an exception.
            if (modelClass == EmailViewModel::class.java) {
                @Suppress("UNCHECKED_CAST")
                return EmailViewModel(extras) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
