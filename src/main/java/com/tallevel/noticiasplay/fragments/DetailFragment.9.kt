package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.textfield.TextInputLayout
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.customwebview.WebviewActivity
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.Comentario
import com.tallevel.noticiasplay.objects.ComentarioAgregadoContentHandler
import com.tallevel.noticiasplay.objects.ComentariosAgregar
import com.tallevel.noticiasplay.objects.ComentariosCantidad
import com.tallevel.noticiasplay.parser.ComentariosCantidadContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.Job

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    /**
     * The ad container is found by its tag and torn down before super.onDestroyView() runs, while
     * the view hierarchy still exists.
     */
    override fun onDestroyView() {
        view?.findViewWithTag<View>("adnexus")?.let {
            AdvertisementNexus.destroyNexus(it.parent as ViewGroup)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("DetailFragment", "Se cancela put evento")
        // Cancel is only called on a job that is still running; a null or finished job is left
        // alone.
        if (putEventoJob?.isActive == true) {
            putEventoJob?.cancel()
        }
    }

    private var putEventoJob: Job? = null
    private var comentariosAgregar = ComentariosAgregar()
    private val listComentarios: MutableList<Comentario> = ArrayList()
    private lateinit var etNombre: EditText
    private lateinit var etCorreo: EditText
    private lateinit var etLocalidad: EditText
    private lateinit var etComentario: EditText
    private lateinit var chkSaveUser: CheckBox
    private var comentariosCantidad = ComentariosCantidad()
    private var maxCharsName: Int = 0
    private var maxCharsLocation: Int = 0
    private var maxCharsComment: Int = 0

    private fun restoreScrollPosition(nsv: NestedScrollView) {
        // Restoring in a pre-draw listener waits until layout has run, so the scroll range already
        // reflects the content height.
        nsv.viewTreeObserver.addOnPreDrawListener(RestoreScrollPositionListener(nsv, this))
    }

    // Comentarios
    private val commentsListener: DownloadListener = this
    private val insertarComentarioListener: DownloadListener = this

    private fun enviarComentario() {
        val idSuscriptor = Cierre.getIdSuscriptor()
        // Only subscribers can post; without a subscriber id the user gets a toast and the closure
        // web view instead.
        if (!Utilities.isNullorEmpty(idSuscriptor)) {
            // A fresh object per send, so the handler never fills in a result left over from an
            // earlier send.
            comentariosAgregar = ComentariosAgregar()
            val idPlaza: String
            val tipoElemento: String
            val articulo = articulo
            when (articulo) {
                is ArticuloOpinion -> {
                    idPlaza = articulo.idPlaza.toString()
                    tipoElemento = articulo.tipoElemento.toString()
                }
                else -> {
                    val nota = articulo as Articulo
                    idPlaza = nota.idPlaza.toString()
                    tipoElemento = nota.tipoElemento.toString()
                }
            }
            val nombre = etNombre.text.toString()
            val correo = etCorreo.text.toString()
            val localidad = etLocalidad.text.toString()
            val comentario = etComentario.text.toString()
            val idproducto = articulo.idProducto.toString()
            val idElemento = articulo.id.toString()
            val usuario = Cierre.getNombreCuenta()
            val fpCuenta = Utilities.getReffpUser(requireActivity())
            val idApp =
                requireActivity().getString(com.tallevel.noticiasplay.R.string.idgrupo)
            val params = Net.buildContentValues(
                "nombre", nombre,
                "email", correo,
                "localidad", localidad,
                "comentario", comentario,
                "idproducto", idproducto,
                "plaza", idPlaza,
                "idelemento", idElemento,
                "tipoElemento", tipoElemento,
                "usuario", usuario,
                "titularId", idSuscriptor,
                "titularNombre",
                if (Utilities.isNullorEmpty(Cierre.getTitularNombre())) Cierre.getNombreCuenta() else Cierre.getTitularNombre(),
                "idapp", idApp,
                "fpcuenta", fpCuenta
            )
            // The configured base is concatenated directly, so it must already end with the path
            // separator.
            val urlSetMensaje: String =
                (Utils.getDataManager(requireActivity()).getConfig(Config.URL_WS_REG_COMENTARIOS)
                    + "InsertaComentarios2020")
            Net.downloadXML(
                urlSetMensaje,
                Xml.Encoding.UTF_8,
                ComentarioAgregadoContentHandler(comentariosAgregar),
                params,
                null,
                insertarComentarioListener
            )
        } else {
            val mensaje = resources.getString(R.string.msg_comentario_suscriptor)
            Utilities.showCustomToast(
                mensaje,
                Utils.LENGTH_SHORT,
                Utils.TOAST_CENTER,
                requireActivity()
            )
            CierreApp.mostrarWebViewCierre(
                requireActivity() as Activity?,
                false,
                false
            )
        }
    }

    private fun compartirComentario(context: Context, comentario: Comentario) {
        val articulo = articulo as ArticuloBase
        val shareContent = Utils.getShareContent(context, articulo)
        shareContent.putString("SHARE_TIPOWSS", comentario.tipoWSS)
        shareContent.putString(
            "COMENTARIO", "\"" + comentario.comentario + "\" - " + comentario.nombre
        )
        Share.getInstance(
            Utils.getShareConfigs(context),
            Utils.getShareKeys(context)
        ).share(
            requireActivity() as Activity?,
            shareContent,
            0,
            { shareOption ->
                view?.let {
                    if (articulo != null) {
                        Utils.sendInfostats(
                            it.context, Utils.getSharedModule(shareOption),
                            articulo.infostatsIdfp, articulo.infostatsFechapub, false, null
                        )
                    }
                }
            },
            null,
            null
        )
    }

    private fun setComentarios(mainView: View, container: LinearLayout) {
        // Cleared first so that calling this again does not stack duplicate items.
        container.removeAllViews()
        val context = container.context
        val fontSize: Float = Prefs.getFontSize(context)
        var tam: Int = listComentarios.size

        // At most 10 comments are shown
        if (tam > 10) {
            tam = 10
        }

        val inflater = LayoutInflater.from(context)
        val ocListener = View.OnClickListener { view ->
            val tag = view.tag as Int
            when (view.id) {
                R.id.btnReportaComentario, R.id.tvReportarComentario -> {
                    Log.i("DetailFragment", "btnReportaComentario")
                    reportaComentario(listComentarios[tag])
                }
                else -> {
                    // Bounds check, since the list can change after the items were built.
                    if (tag < listComentarios.size) {
                        compartirComentario(view.context, listComentarios[tag])
                    }
                }
            }
        }

        var index = 0
        while (index < tam) {
            val comentario: Comentario = listComentarios[index]
            val item_comentario = inflater.inflate(R.layout.item_comentario, container, false)
            setText(
                item_comentario.findViewById<TextView>(R.id.tvComentarioTexto),
                cleanNewLines(comentario.comentario),
                fontSize
            )
            setText(
                item_comentario.findViewById<TextView>(R.id.tvComentariosUsuario),
                cleanNewLines(comentario.nombre),
                fontSize
            )
            val textView = item_comentario.findViewById<TextView>(R.id.tvComentarioPosicion)
            setText(
                textView,
                (index + 1).toString(),
                fontSize
            )

            item_comentario.findViewById<View>(R.id.tvComentarioCompartir).apply {
                // The share and report controls all carry the same index, so one listener serves
                // every row.
                tag = index
                setOnClickListener(ocListener)
            }

            item_comentario.findViewById<View>(R.id.btnComentarioCompartir).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            item_comentario.findViewById<View>(R.id.btnReportaComentario).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            item_comentario.findViewById<View>(R.id.tvReportarComentario).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            container.addView(item_comentario)
            index++
        }
        val view = mainView.findViewById<View>(R.id.btnMostrarComentarios)
        view.setOnClickListener(this)
        container.visibility = View.VISIBLE
    }

    private fun cleanNewLines(comentario: String?): String {
        return comentario?.run {
            // Trims leading and trailing characters up to and including space, then turns each
            // double newline into one space; single newlines stay. "  a\n\nb \n" becomes "a b",
            // and "a\n\n\nb" becomes "a \nb". A null comment becomes a single space.
            trim { it <= ' ' }.replace(Regex("\\n\\n"), " ")
        } ?: run { " " }
    }

    private fun setupComentarios(view: View, a: ArticuloBase) {
        val msgMaxChars: String = Utils.getDataManager(requireContext())
            .getConfig(Config.LABEL_MAX_CHARS_COMMENTS)
            .ifEmpty { getString(R.string.comments_max_chars) }

        etNombre = view.findViewById(R.id.etNombre)
        etNombre.setText(
            if (Utilities.isNullorEmpty(Prefs.getUserComments(requireActivity()))) ""
            else Prefs.getUserComments(view.context)
        )
        // The limits are read once, here, so they must be set before this runs; a limit of 0
        // rejects every character.
        etNombre.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharsName))
        etCorreo = view.findViewById(R.id.etEmail)
        etLocalidad = view.findViewById(R.id.etLocalidad)
        etLocalidad.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharsLocation))
        etComentario = view.findViewById(R.id.etComentarios)
        val tilMaxChars = view.findViewById<TextInputLayout>(R.id.tilMaxChars)
        // Keeps the error area of the layout enabled so error text can be set on it.
        tilMaxChars.isErrorEnabled = true
        // Turning off long click removes long-press text actions such as paste on the comment
        // field.
        etComentario.setLongClickable(false)
        etComentario.addTextChangedListener(
            ComentarioTextWatcher(
                view,
                this,
                msgMaxChars
            )
        )
        view.findViewById<TextView>(R.id.tvMaxChar).text = maxCharsComment.toString()
        chkSaveUser = view.findViewById(R.id.chkSaveUser)
        chkSaveUser.setChecked(Prefs.getCheckUserComments(requireActivity()))
        chkSaveUser.setOnClickListener(ocListenerCheckbox)
        val botonComentario = view.findViewById<View>(R.id.btnComentar)
        botonComentario.setOnClickListener(this)
        val tvComentariosAdvertencia = view.findViewById<TextView>(R.id.tvReglamentoComentarios)
        tvComentariosAdvertencia.text =
            Utilities.fromHtml(getString(R.string.art_msg_advertencia))
        tvComentariosAdvertencia.setOnClickListener {
            val dataManager = Utils.getDataManager(requireContext())
            val urlTipoSuscripcion: String = dataManager.getConfig(Config.URL_REGLAMENTO)
            WebviewActivity.openWeb(
                urlTipoSuscripcion, requireContext(), "Tipos de suscripciones", true
            )
        }
        getComentarios(a)
    }

    private val ocListenerCheckbox = View.OnClickListener {
        // The checkbox state is saved on every click, not when a comment is sent.
        Prefs.setCheckUserComments(requireContext(), chkSaveUser.isChecked())
    }

    private fun getComentarios(a: ArticuloBase) {
        val tipoElemento: String
        val plaza: String
        val articulo = articulo
        when (articulo) {
            is Articulo -> {
                plaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            is ArticuloOpinion -> {
                plaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            else -> {
                // Article types other than Articulo and ArticuloOpinion send empty plaza and
                // tipoelemento values.
                plaza = ""
                tipoElemento = ""
            }
        }
        val params = StringBuilder()
            .append(Utils.getDataManager(requireActivity()).getConfig(Config.URL_WS_COMENTARIOS))
            .append("TotalComentarios?plaza=").append(plaza)
            .append("&idelemento=").append(articulo?.id)
            .append("&idarticulo=").append(articulo?.id)
            .append("&pagina=").append("1")
            .append("&elementosXpag=").append(0)
            .append("&idproducto=").append(articulo?.idProducto)
            .append("&tipoelemento=").append(tipoElemento)
            .toString()
        // A new holder per request; the handler fills it and the result comes back through
        // commentsListener.
        comentariosCantidad = ComentariosCantidad()
        Net.downloadXML(
            params, Xml.Encoding.UTF_8,
            ComentariosCantidadContentHandler(comentariosCantidad), commentsListener
        )
    }
}
