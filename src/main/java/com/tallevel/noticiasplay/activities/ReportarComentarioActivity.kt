/*
 * Builds the comment-report screen. It reads the reported Comentario from the intent, then on an
 * IO coroutine resolves a report URL, downloads the recipient list and the message template, and
 * posts them to EmailFragment on the main thread. If the download fails or returns no recipients,
 * it falls back to the configured contact email and a generic title. onDestroy cancels that
 * coroutine.
 */
package com.tallevel.noticiasplay.activities

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fragments.EmailFragment
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.parser.DenunciaComentariosParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportarComentarioActivity: ParentActivity() {
    /**
     * The getString call is lazy, so it runs on first use, after the activity has its resources,
     * and not during construction.
     */
    val defaultUrl by lazy { getString(R.string.url_denuncia_comentario) }
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gossip)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val btnBack = findViewById<ImageButton>(R.id.back)
        val title = findViewById<TextView>(R.id.title)

        // The cast throws if the extra is missing, because null cannot be cast to the non-null
        // Comentario.
        val comentario = intent.extras?.getSerializable(EXTRA_COMENTARIO) as Comentario

        setSupportActionBar(toolbar)
        btnBack.setOnClickListener {
            onBackPressed()
        }
        title.text = "Denuncia de Comentario"

        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val dm = Utils.getDataManager(this@ReportarComentarioActivity)
            var urlDenuncia = dm.getConfig(Config.URL_DENUNCIA_COMENTARIO)
            // The configured URL takes precedence. The resource URL is used only when the config
            // value is null or empty.
            if (urlDenuncia.isNullOrEmpty()) {
                urlDenuncia = defaultUrl
            }

            // Placeholders are filled in. A null tipoWSS becomes "", so the "{tipowss}" token
            // never stays in the URL.
            urlDenuncia = urlDenuncia.replace("{tipowss}", comentario.tipoWSS ?: "")
            urlDenuncia = urlDenuncia.replace("{idapp}", getString(R.string.idgrupo))

            val toList = arrayListOf<Map<String, String>>()
            val results = mutableMapOf<String, String>()
            val parser = DenunciaComentariosParser(toList, results)
            // The parser fills toList with recipient maps and results with template fields such as
            // "content" and "subject". The Boolean result reports whether the download succeeded.
            val correctRes = Net.downloadSyncJSON(urlDenuncia, null, parser)

            var email = dm.getConfig(Config.VAL_CONTACT_EMAIL)
            var destinatarioTitle = "Contacto " + getString(R.string.plazaDescCaps)

            if(correctRes && toList.isNotEmpty()) {
                // joinToString uses ", ", so two recipients give "a@x, b@y". Their names are
                // joined the same way for the title.
                email = toList.map { it["correo"] }.joinToString()
                destinatarioTitle = toList.map { it["nombre"] }.joinToString()
            }

            withContext(Dispatchers.Main) {
                // The HTML "content" is turned into plain text, and is "" when absent. The switch
                // to Main is needed because fragment transactions must run on the main thread.
                loadFragment(email!!, destinatarioTitle, comentario, Utilities.fromHtml(results["content"] ?: "").toString(), results["subject"])
            }
        }
    }

    private fun loadFragment(emails: String, name: String, comment: Comentario, body: String, subject: String?) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // When the template has no subject, a fixed default subject is used.
        val frag = EmailFragment.newInstance(name, emails,
            subject ?: "Denuncia comentario",
            "El comentario denunciado va implícto en el mail que se envíará a continuación.",
            comment, body)

        ft.replace(R.id.content, frag)
        // commitAllowingStateLoss is used because the result can arrive after onSaveInstanceState,
        // where a plain commit throws.
        ft.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        // Cancelling the job makes withContext throw on entry, so loadFragment is not reached
        // after the activity is destroyed.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior
            .build(2)
            .moduleExperience(mExpContentId, mExpOpenByDef)
    }

    companion object {
        const val EXTRA_COMENTARIO = "comentario"
    }
}
