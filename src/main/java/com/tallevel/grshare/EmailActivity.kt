/*
 * Shows a Compose email form whose state lives in an EmailViewModel built from the launching
 * intent's extras. onCreate creates the view model before setContent, because the composition
 * reads its state flow. Field edits go to onUpdateValues with one named argument each, so the
 * other fields stay untouched. When the extras hold KEY_BODY, that HTML is also shown in a web
 * view.
 */
package com.tallevel.grshare

import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.grshare.presentation.EmailAction
import com.tallevel.grshare.presentation.EmailTheme
import com.tallevel.grshare.presentation.EmailViewModel
import com.tallevel.grshare.presentation.ui.EmailScreen

class EmailActivity : ComponentActivity() {

    private lateinit var viewModel: EmailViewModel

    /**
     * Keys for the intent extras. The whole bundle goes to the view model factory, and only
     * KEY_BODY is read directly here.
     */
    companion object {
        const val KEY_URL_SERVICE = "email_service"
        const val KEY_USER = "email_user"
        const val KEY_FINGER = "email_finger"
        const val KEY_BODY = "email_body"
        const val KEY_SUBJECT = "email_subject"
        const val KEY_URL = "email_wsurl"
        const val KEY_VERSION = "email_version"
        const val KEY_GRID = "email_grid"
        const val KEY_IDAPP = "email_idapp"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val extras = intent.extras
        // Must run before setContent: viewModel is lateinit, and reading it earlier would throw.
        initViewModel(extras)

        setContent {
            EmailTheme {
                val context = LocalContext.current
                val uiState by viewModel.state.collectAsStateWithLifecycle()

                // The web view appears only when the extras contain KEY_BODY. This is the same
                // condition under which onUpdateWebView loads content.
                EmailScreen(
                    state = uiState,
                    isWebVisible = extras?.containsKey(KEY_BODY) == true,
                    isSendEnabled = uiState.sendEnabled,
                    isEmailLoading = uiState.emailLoading,
                    onAction = { action ->
                        when(action) {
                            is EmailAction.ChangeFrom -> viewModel.onUpdateValues(from = action.from)
                            is EmailAction.ChangeTo -> viewModel.onUpdateValues(to = action.to)
                            is EmailAction.ChangeSubject -> viewModel.onUpdateValues(subject = action.subject)
                            is EmailAction.ChangeComments -> viewModel.onUpdateValues(comments = action.comments)
                            // Cancel closes at once. Send closes only when the view model invokes
                            // onSuccess.
                            EmailAction.CancelEmail -> finish()
                            EmailAction.SendEmail -> viewModel.onSend(
                                context = context,
                                onShowToast = { str -> Toast.makeText(context, str, Toast.LENGTH_LONG).show() },
                                onSuccess = { finish() }
                            )
                        }
                    },
                    onUpdateWebView = { webView ->
                        extras?.getString(KEY_BODY)?.let { body ->
                            val encodedHtml = Base64
                                .encodeToString(body.toByteArray(), Base64.NO_PADDING)
                            // Kotlin's toByteArray uses UTF-8, which matches the declared charset.
                            // The height set afterwards is 1300 scaled by the screen density, so a
                            // density of 2.0 gives 2600 pixels.
                            webView.loadData(encodedHtml, "text/html; charset=utf-8", Util.ENCODING_BASE64)
                        }
                        //Estableciendo el tamaño de WebView
                        webView.layoutParams.height = (1300 * Util.getDensity(this)).toInt()
                    }
                )
            }
        }
    }

    private fun initViewModel(bundle: Bundle?) {
        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory and its bundle are used only on first creation.
        viewModel = ViewModelProvider(this, EmailViewModel.Factory(bundle))
            .get(EmailViewModel::class.java)
    }
}
