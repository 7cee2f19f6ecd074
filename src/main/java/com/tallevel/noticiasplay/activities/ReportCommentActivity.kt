/*
 * Lets the user report a comment received as a Comentario in the launching intent. A background
 * coroutine downloads the recipients and an email template, then stores them in volatile fields
 * and the view model. The Compose screen renders the view model's state and forwards every action
 * to it. ClickSend builds a mail intent from those fields and the form state, so sending before
 * the download finishes uses empty or fallback values. NavigateBack goes to the back dispatcher.
 */
package com.tallevel.noticiasplay.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.parser.DenunciaComentariosParser
import com.tallevel.noticiasplay.report_comment.ReportCommentAction
import com.tallevel.noticiasplay.report_comment.ReportCommentViewModel
import com.tallevel.noticiasplay.report_comment.presentation.screens.ReportCommentScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReportCommentActivity : CierreActivity() {

    private val defaultUrl by lazy { getString(R.string.url_denuncia_comentario) }

    @Volatile private var destinationEmail: String = ""
    @Volatile private var destinationName: String = ""
    /**
     * Plain text taken from the template's "content". When it is empty, sendEmail appends the
     * reported comment's own fields instead.
     */
    @Volatile private var emailBody: String = ""

    private var cvReportCommentScreen: ComposeView? = null

    private lateinit var viewModel: ReportCommentViewModel

    companion object {
        const val EXTRA_COMENTARIO = "comentario"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),)
        setContentView(R.layout.activity_report_comment)
        val extras = intent.extras
        // The cast is non-null, so a missing extra or null extras throws here. Callers must put a
        // Comentario under EXTRA_COMENTARIO.
        val comment = extras?.getSerializable(EXTRA_COMENTARIO) as Comentario
        viewModel = ViewModelProvider(this)[ReportCommentViewModel::class.java]

        // Loads the report recipients and the email template from the web service
        lifecycleScope.launch(Dispatchers.IO) {
            val dataManager = Utils.getDataManager(this@ReportCommentActivity)
            val urlReportarComentario =
                dataManager.getConfig(Config.URL_DENUNCIA_COMENTARIO).let { if (it.isNullOrEmpty()) defaultUrl else it }
            // A null tipoWSS removes the placeholder rather than inserting "null". For example,
            // ".../{tipowss}/{idapp}" with tipoWSS "x" becomes ".../x/" followed by the idgrupo
            // resource.
            val wssURL =
                urlReportarComentario.replace("{tipowss}", comment.tipoWSS ?: "")
            val urlComentario = wssURL.replace("{idapp}", getString(R.string.idgrupo))

            val reportadores: MutableList<Map<String, String>> = mutableListOf()
            val reporte: MutableMap<String, String> = mutableMapOf()
            val parser = DenunciaComentariosParser(reportadores, reporte)

            // The parser fills reportadores and reporte as a side effect. The returned flag only
            // reports whether the download and parse succeeded.
            val result = Net.downloadSyncJSON(urlComentario, null, parser)
            with(dataManager) {
                // The contact-email config is the fallback recipient. It is replaced only when the
                // download succeeded and at least one recipient was parsed.
                destinationEmail = getConfig(Config.VAL_CONTACT_EMAIL)
                destinationName = "Contacto " + this@ReportCommentActivity.getString(R.string.plazaDescCaps)
                if (result && reportadores.isNotEmpty()) {
                    // joinToString uses ", ", so recipients "a@x" and "b@x" become "a@x, b@x".
                    // That string is then passed as one entry of EXTRA_EMAIL.
                    destinationEmail = reportadores.map { it["correo"] }.joinToString()
                    destinationName =
                        reportadores.map { it["nombre"] }.joinToString()
                }
            }
            // Runs on the IO thread. The subject becomes the state's articleTitle, which sendEmail
            // later uses as the email subject. A missing key gives "".
            viewModel.updateArticleTitle("${reporte["subject"] ?: ""}")

            emailBody = Utilities.fromHtml(reporte["content"] ?: "").toString()
        }

        cvReportCommentScreen = findViewById(R.id.cv_report_comment_screen)
        cvReportCommentScreen?.apply {
            setContent {
                val state by viewModel.state.collectAsStateWithLifecycle()
                // Keyed on the activity and the comment, so the same lambda survives
                // recompositions.
                val onAction = remember(this@ReportCommentActivity, comment) {
                    { action: ReportCommentAction ->
                        viewModel.onAction(action)
                        when(action) {
                            ReportCommentAction.ClickSend -> sendEmail(comment)
                            ReportCommentAction.NavigateBack ->onBackPressedDispatcher.onBackPressed()
                            else -> {}
                        }
                    }
                }
                ReportCommentScreen(
                    state = state,
                    onAction = onAction
                )
            }
        }
    }

    private fun sendEmail(comment: Comentario) {
        // ACTION_SENDTO with an empty mailto URI limits handlers to email apps. The recipient
        // travels in EXTRA_EMAIL instead of the URI.
        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", "", null)
        )

        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(destinationEmail)
        )

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, viewModel.state.value.articleTitle)

        // The form fields are read from the state snapshot at click time.
        val name = viewModel.state.value.name
        val email = viewModel.state.value.email
        val comments = viewModel.state.value.comments
        // Without a template from the service, the reported comment's data is appended instead
        val commentDetails = if (emailBody.isEmpty()) {
            "\n\nComentario realizado:" +
                    "\nNombre: " + comment.nombre +
                    "\nFecha: " + comment.fecha +
                    "\nLocalidad: " + comment.localidad +
                    "\nHora: " + comment.hora +
                    "\nComentario: " + comment.comentario +
                    "\nConsecutivo: " + comment.consecutivo +
                    "\nDatos: " + comment.tipoWSS + ""
        } else {
            ""
        }
        // Body order is template text, then the reporter's form data, then the comment details,
        // which are present only when there is no template.
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            emailBody + "\n\nDatos del denunciante: \n" +
                    "Nombre: " + name + "\n" +
                    "Correo electrónico: " + email + "\n" +
                    "Comentario: " + comments + "\n" +
                    commentDetails
        )

        startActivity(Intent.createChooser(emailIntent, "Email:"))
    }

    /**
     * Adds the experience content id and open-by-default flag inherited from CierreActivity to the
     * base close behavior.
     */
    override fun getCloseBehavior(): CloseBehavior = CloseBehavior.build(2)
        .moduleExperience(mExpContentId, mExpOpenByDef)
}
