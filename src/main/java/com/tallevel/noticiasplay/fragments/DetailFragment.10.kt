package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.customwebview.WebviewActivity
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.ReportarComentarioActivity
import com.tallevel.noticiasplay.comentarios.ComentariosFragment
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloParcial
import com.tallevel.noticiasplay.objects.Comentario
import com.tallevel.noticiasplay.parser.WsUrlPrivateKeyParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.Utils

import java.util.regex.Pattern

// This file holds one part of the DetailFragment class: the comment validation and setup,
// the lifecycle hooks that attach listeners, the click and close handling, the external
// link helpers, and the companion factory. Members used here and declared elsewhere:
// constructor DetailFragment()
// fun getArticulo(): ArticuloBase?
// private fun updatePrimePosition(a: ArticuloBase?, pos: Int, animate: Boolean)
// private fun enviarComentario()
// private fun setComentarios(mainView: View, container: LinearLayout)
// private fun setupComentarios(view: View, a: ArticuloBase)
class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {
    private var index = 0
    private var commentsLoaded = false
    private var isFirstRel = false
    private var requestTrial = false
    private var disableLeftRight = false
    private var disableSwipeIfCierreListener: CierreFragment.DisableSwipeIfCierre? = null
    private var recommendationId: String? = null

    private fun isComentarioValido(): Boolean {
        // Without a view there are no fields to check, so the form counts as valid.
        val view = view ?: return true
        val llNombre = view.findViewById<TextInputLayout>(R.id.tilNombre)
        val llEmail = view.findViewById<TextInputLayout>(R.id.tilEmail)
        val llLocalidad = view.findViewById<TextInputLayout>(R.id.tilLocalidad)
        val llMaxChars = view.findViewById<TextInputLayout>(R.id.tilMaxChars)
        // All three field errors are set before any early return, so every failing field shows its
        // message at once; an empty string clears an earlier message.
        llNombre.error = if (Utilities.isNullorEmpty(etNombre.text.toString())) getString(R.string.err_nombre) else ""
        llEmail.error = if (!Utils.isEmailValid(etCorreo.text.toString())) getString(R.string.err_correo) else ""
        llLocalidad.error = if (Utilities.isNullorEmpty(etLocalidad.text.toString())) getString(R.string.err_localidad) else ""

        // Checks run in a fixed order (name, email, locality, then body) and stop at the first
        // failure, so the body is only checked once all three fields pass.
        if (Utilities.isNullorEmpty(etNombre.text.toString())) {
            return false
        }
        if (!Utils.isEmailValid(etCorreo.text.toString())) {
            llEmail.error = getString(R.string.err_correo)
            return false
        }
        if (Utilities.isNullorEmpty(etLocalidad.text.toString())) {
            llLocalidad.error = getString(R.string.err_localidad)
            return false
        }
        // An empty body and a body longer than maxCharsComment are both rejected with a snackbar
        // instead of a field error.
        if (Utilities.isNullorEmpty(etComentario.text.toString())) {
            Snackbar.make(view, getString(R.string.err_comentario), Snackbar.LENGTH_LONG).show()
        } else if (etComentario.length() > maxCharsComment) {
            Snackbar.make(view, getString(R.string.comments_max_chars), Snackbar.LENGTH_LONG).show()
        } else {
            return true
        }
        return false
    }

    private fun hideCardView(view: View) {
        ViewCompat.setElevation(view.findViewById(R.id.card_detail), 0f)
        view.findViewById<View>(R.id.card_detail).setBackgroundColor(ContextCompat.getColor(view.context, R.color.detail_bkg))
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Listeners attached here are removed again in onPause, so each resume attaches them
        // exactly once.
        if (ccl != null) {
            ccl!!.setCheckCierreByScrollListener(checkCierreByScrollListener)
        } else {
            Log.e("DetailFragment", "Error ccl == null")
        }
        appBarLayout?.addOnOffsetChangedListener(appBarOffsetChangedListener)
        val tmpListener = disableSwipeIfCierreListener
        if (tmpListener != null) {
            // The stored listener is applied again on each resume because onPause passes null.
            setDisableSwipeIfCierreListener(tmpListener)
        }
        val view = view
        if (view != null) {
            val pager = view.findViewById<ViewPager2>(R.id.prime_pager)
            if (pager != null) {
                pager.registerOnPageChangeCallback(opcListener)
                // Syncs the prime position to the pager's current page without animation.
                updatePrimePosition(getArticulo(), pager.currentItem, false)
            }
        }

        initializeComments()
    }

    private fun initializeComments() {
        // While the config value is empty, the flag is cleared so each resume retries loading it.
        if (allowComments.isEmpty()) {
            commentsLoaded = false
        }
        if (commentsLoaded) return

        val llComentarios = view?.findViewById<LinearLayout>(R.id.container_comentarios)
        if (llComentarios != null) {
            // The flag is set before the config is read, so a later resume skips this unless the
            // value read here is empty.
            commentsLoaded = true

            allowComments = Utils.getDataManager(requireActivity()).getConfig(Config.ALLOW_VIEW_COMMENTS)

            // The view-comments checkbox appears only when comments are allowed and the article is
            // not an opinion piece.
            if (allowComments.isNotEmpty() && ((a != null) && (a !is ArticuloOpinion))) {
                val chkAllowViewComments = llComentarios.findViewById<CheckBox>(R.id.chkAllowViewComments)
                chkAllowViewComments.visibility = View.VISIBLE
                chkAllowViewComments.isChecked = true
            }

            setupComentarios(requireView(), a!!)
        }
    }

    override fun onPause() {
        super.onPause()
        if (ccl != null) {
            ccl!!.setCheckCierreByScrollListener(null)
        }
        appBarLayout?.removeOnOffsetChangedListener(appBarOffsetChangedListener)
        setDisableSwipeIfCierreListener(null)
        val view = view
        if (view != null) {
            val pager = view.findViewById<ViewPager2>(R.id.prime_pager)
            if (pager != null) {
                pager.unregisterOnPageChangeCallback(opcListener)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnComentar -> {
                // Only a navigation status of 1 may post; anyone else gets the toast and the form
                // is not validated.
                if (CierreApp.getStatusNav(context) != 1) {
                    Utilities.showCustomToast(
                        v.context.resources.getString(R.string.msg_solo_suscriptor),
                        Toast.LENGTH_LONG,
                        Utils.TOAST_CENTER,
                        requireActivity()
                    )
                    return
                }
                if (isComentarioValido()) {
                    enviarComentario()
                }
            }

            R.id.btnMostrarComentarios -> {
                getArticulo()?.apply {
                    ComentariosFragment.tryShow(this, requireContext(), childFragmentManager)
                }
            }
        }
    }

    override fun getCloseBehavior(): CloseBehavior {
        val behavior = CloseBehavior.build(1)
        val article = getArticulo()
        if (article != null) {
            // An article id is stored for the trial only when requestTrial is set and the close
            // did not come from a left/right swipe.
            if (disableLeftRight) {
                Log.d("DetailFragment", "Se llamo cierre al hacer swipe.")
            } else if (requestTrial) {
                Log.d("DetailFragment", "ArticuloId: " + article.id + " Titulo: " + article.titulo)
                setArticuloId(article.id)
            } else {
                Log.d("DetailFragment", "requestTrial: $requestTrial")
            }

            // The content is free if the user is registered and the article is isLibreReg, if the
            // article is isLibre, or if the navigation status is "1".
            behavior.contentExperience(
                (CloseBehavior.isRegistered(context)
                        && article.isLibreReg)
                        || article.isLibre
                        || CierreApp.getStatusNavegacion() == "1",
                (if (article.tipo == 8) 1 else article.tipo).toString(),
                article.id.toString(),
                if (article.canRequestTrial()) trialListener else null
            ).notifyActivity("DetailActivity", article.id.toString())
        }
        // With no article, the bare behavior from build(1) is returned without content details.
        return behavior
    }

    override fun trialContentId(): String? {
        val article = getArticulo()
        // For example, article id 123 gives "Article:123".
        return if (article != null) "Article:" + article.id else null
    }

    override fun onXMLReady (success: Boolean) {
        val view = view ?: return

        val tvNumeroComentarios = view.findViewById<TextView>(R.id.tvNumeroComentarios)
        // With no comments, the count reads "0" and the method returns before the container is
        // made visible.
        if (Utils.isNullorEmptyList(listComentarios)) { // Coment Count
            tvNumeroComentarios.text = "0"
            return
        }

        val numComentarios = getArticulo()!!.totalComentarios
        // A count that does not parse becomes 0, so the button stays hidden.
        if (Utilities.coarseInt(numComentarios, 0) > 0) {
            view.findViewById<View>(R.id.btnMostrarComentarios).visibility = View.VISIBLE
            view.findViewById<View>(R.id.btnMostrarComentarios).setOnClickListener(this@DetailFragment)
        }
        tvNumeroComentarios.text = numComentarios

        if (!allowComments.isNullOrEmpty()) {
            val llComentarios = view.findViewById<LinearLayout>(R.id.llComentarios)
            setComentarios(view, llComentarios)

            // For example, 12 comments gives "SIGUIENTES COMENTARIOS" and 7 gives "MOSTRAR
            // COMENTARIOS".
            if (Utilities.coarseInt(numComentarios, 0) > 10) {
                view.findViewById<TextView>(R.id.btnMostrarComentarios).text = "SIGUIENTES COMENTARIOS"
            } else {
                view.findViewById<TextView>(R.id.btnMostrarComentarios).text = "MOSTRAR COMENTARIOS"
            }
        }

        view.findViewById<LinearLayout>(R.id.container_comentarios).visibility = View.VISIBLE
    }

    override fun onImagesReady() {}

    private fun reportaComentario(comentario: Comentario) {
        val bundle = Bundle()
        bundle.putSerializable("comentario", comentario)
        val context = context
        context?.startActivity(Intent(context, ReportarComentarioActivity::class.java).putExtras(bundle))
    }

    internal fun openLigaUniversal(ctx: Context?, url: String) {
        Log.i("DetailFragment", "Open link : $url")
        // find() matches a listed domain anywhere in the URL, not only in the host.
        val filters = "(.northnews\\.example)|(.courtside\\.example)|(.dailynews\\.example)|(.wallnews\\.example\\.mx)|(.classifieds\\.example)"
        val pattern = Pattern.compile(filters)
        val m = pattern.matcher(url)
        // With a null context, nothing is opened.
        if (ctx != null) {
            // Obtiene ws desde variables
            var ligaUniversal = Utils.getDataManager(ctx).getConfig(Config.URL_WS_LIGA_UNIVERSAL)
            // The configured service URL takes priority, and the string resource is used only when
            // the config is empty.
            if (Utilities.isNullorEmpty(ligaUniversal)) {
                ligaUniversal = ctx.getString(R.string.ligaUniversal)
            }
            if (m.find()) {
                val a = ArticuloParcial()
                // Matching links are opened in-app through the universal link service, with the
                // original URL appended as the url parameter.
                a.setUrlArticulo(ligaUniversal + ctx.getString(R.string.idgrupo) + "?url=" + url)
                DetailActivity.open(a, 0, ctx)
            } else {
                // Any other link opens in the in-app web view.
                WebviewActivity.openWeb(url, ctx, true, true)
            }
        }
    }

    internal fun openPDF(ctx: Context?, urlPdf: String) {
        val privateKeyService = "https://ws.newsgroup.example/wsnoticias/api/busqueda/privatekey?url=$urlPdf"
        Log.i("DetailFragment", "process urlPdf: $privateKeyService")
        if (ctx != null) {
            // The service returns a URL carrying a private key, and only that URL is opened as a
            // PDF; an empty or null response is just logged.
            JsonDownloader().parser(WsUrlPrivateKeyParser(ctx)).async(privateKeyService, { status, downloadData ->
                if (downloadData == null || downloadData.isEmpty()) {
                    Log.e("DetailFragment", "urlPdf has null value!")
                } else {
                    Log.i("DetailFragment", "downloadData: $downloadData")
                    val url = downloadData?.get("urlWithPrivateKey") as String
                    Log.i("DetailFragment", "opening urlPdf: $url")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(url), "application/pdf")
                    ctx.startActivity(intent)
                }
            })
        }
    }

    companion object {
        fun getInstance (
            a: ArticuloBase?,
            scrollPosition: Int,
            nivel: Int,
            idPortada: Int,
            nombreSeccion: String?,
            requestTrial: Boolean,
            isFirstRel: Boolean,
            index: Int,
            recommendationId: String? = null
        ): DetailFragment {
            val fragment = DetailFragment()
            val bundle = Bundle()
            // The id is stored only for a non-null article, while the article itself always goes
            // through ExtrasHandler under "keyNotaKey".
            if (a != null) {
                bundle.putInt("keyNotaId", a.id)
            }
            bundle.putString("keyNotaKey", ExtrasHandler.save(a, "DetailActivity"))
            bundle.putInt("scrollPosition", scrollPosition)
            bundle.putString("DFseccionNombre", nombreSeccion)
            bundle.putInt("idPortada", idPortada)
            bundle.putInt("depthLevel", nivel)
            bundle.putBoolean("requestTrial", requestTrial)
            bundle.putBoolean("isFirstRel", isFirstRel)
            bundle.putInt("index", index)
            // With no recommendation, the key is left out of the bundle entirely.
            if (recommendationId != null) {
                bundle.putString("recommendationId", recommendationId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
