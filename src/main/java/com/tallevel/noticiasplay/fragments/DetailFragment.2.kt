package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.util.Xml
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.customwebview.WebviewActivity
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.adapters.RielAdapter
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloVideo
import com.tallevel.noticiasplay.objects.ArticuloWeb
import com.tallevel.noticiasplay.objects.Comentario
import com.tallevel.noticiasplay.objects.ComentariosAgregar
import com.tallevel.noticiasplay.objects.ComentariosCantidad
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.parser.ComentariosContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.NestedScrollableHost
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.DetailActivityViewModel
import com.tallevel.noticiasplay.viewmodels.ViewModelOnPageChanged
import com.tallevel.noticiasplay.views.CustomCoordinatorLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows one article page. It reports comment downloads through DownloadListener and locks swiping
 * or paging while the access check is active.
 */
class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    private var article: ArticuloBase? = null

    private lateinit var etNombre: EditText
    private lateinit var etLocalidad: EditText
    private lateinit var etCorreo: EditText
    private lateinit var etComentario: EditText
    private lateinit var chkSaveUser: CheckBox
    private var comentariosAgregar: ComentariosAgregar? = null
    private var comentariosCantidad: ComentariosCantidad? = null
    private var depthLevel = 0
    private var ccl: CustomCoordinatorLayout? = null
    private var disableLeftRight: Boolean = false


    private var disableSwipeWhenClosed: Boolean = false
    private var userScroll: Boolean = false
    /**
     * Default limits: 500 characters for the comment, 50 for the name, 20 for the location.
     */
    private val DEFAULT_MAX_CHARS_COMMENT: Int = 500
    private val DEFAULT_MAX_CHARS_COMMENT_NAME: Int = 50
    private val DEFAULT_MAX_CHARS_COMMENT_LOCATION: Int = 20
    var maxCharsComment: Int = DEFAULT_MAX_CHARS_COMMENT
    private var maxCharsLocation: Int = DEFAULT_MAX_CHARS_COMMENT_LOCATION
    private var maxCharsName = DEFAULT_MAX_CHARS_COMMENT_NAME

    private val viewModelOnPageChanged: ViewModelOnPageChanged by activityViewModels()

    private val detailActivityViewModel: DetailActivityViewModel by activityViewModels()


    private var allowComments: String = ""

    /**
     * Read once, on first use, so requireContext() is only called after attach. A missing or
     * non-numeric config value falls back to 10 000 ms.
     */
    private val putEventoDelayMs: Long by lazy {
        Utils.getDataManager(requireContext())
            .getConfig(Config.PUT_EVENTO_DETALLE_DELAY_MS)
            ?.toLongOrNull() ?: 10_000L
    }


    private val listComentarios: MutableList<Comentario> = ArrayList()


    // Listeners
    private val ocListener = View.OnClickListener { view ->
        try {
            // The tag must be an ArticuloBase. Any other tag throws ClassCastException, which the
            // catch logs.
            val articulo = view.tag as ArticuloBase

            // tipo: 2 video, 7 web, 3 galería, 4 audio
            when (articulo.tipo) {
                2 -> MediaActivity.openVideo(
                    context,
                    (articulo as ArticuloVideo).video as MediaVideo
                )
                7 -> {
                    // True when a registered user opens an article open to registered readers,
                    // when the article is free, or when the navigation status is "1". A null
                    // article throws here and is logged by the catch below.
                    val url = if (((CloseBehavior.isRegistered(context) && article!!.isLibreReg) || article!!.isLibre || CierreApp.getStatusNavegacion() == "1")) true else false
                    val urlString: String = Utilities.addUrlParams(
                        view.context,
                        (articulo as ArticuloWeb).clickUrl!!
                    )
                    WebviewActivity.openExpContentWeb(
                        urlString,
                        view.context,
                        articulo.titulo,
                        url,
                        Utils.getDataManager(view.context).getConfig(Config.VAL_OPEN_BROWSER),
                        articulo.id.toString()
                    )
                }
                3 -> GalleryActivity.open(
                    view.context,
                    articulo as Galeria,
                    0
                )
                // Audio opens this fragment's article, not the tapped item.
                4 -> if (article != null) {
                    Utils.openAudio(requireContext(), article!!)
                }
                else -> Log.e("DetailFragment", "ocListener tipo desconocido: " + articulo.tipo)
            }
        } catch (e: Exception) {
            Log.e("DetailFragment", "Exception ocListener " + e.message)
        }
    }



    // Listener relacionados
    private val onItemClickListener: RielAdapter.OnItemClickListener =
        RielAdapter.OnItemClickListener { _, objects, position, limit ->
            val detailActivity = activity
            // Related items open only when the host is a DetailActivity. depthLevel tells it how
            // deep the stack already is.
            if (detailActivity is DetailActivity) {
                detailActivity.openOnTop(objects, position, limit, depthLevel)
            }
        }


    private val commentsListener: DownloadListener = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            val articulo: ArticuloBase? = getArticulo()

            var idPlaza = ""
            var tipoElemento = ""
            if (articulo is Articulo) {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            } else if (articulo is ArticuloOpinion) {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }

            val view: View ? = view

            if (success && view != null) {
                if (articulo != null && comentariosCantidad != null) {
                    // A count of zero or less is stored as an empty string, not "0".
                    articulo.totalComentarios =
                        if (comentariosCantidad!!.totalComentarios > 0) comentariosCantidad!!.totalComentarios.toString() else ""



                    // Only the first page of 10 is requested. Example: plaza 3, product 1, type 2,
                    // id 45 gives base +
                    // "Comentarios?plaza=3&idproducto=1&tipoelemento=2&idelemento=45&pagina=1&elementosXpag=10".
                    val urlComentarios: String =
                        (Utils.getDataManager(view.context).getConfig(Config.URL_WS_COMENTARIOS)
                                + "Comentarios?plaza=" + idPlaza + "&idproducto=" + articulo.idProducto
                                + "&tipoelemento=" + tipoElemento + "&idelemento=" + articulo.id
                                + "&pagina=1&elementosXpag=10")
                    Log.i("DetailFragment", "Comentarios: $urlComentarios")


                    // The handler appends into listComentarios, so the list is emptied first to
                    // avoid stacking earlier pages.
                    listComentarios.clear()

                    // Results go to this fragment's own onXMLReady, not back into
                    // commentsListener, so this download never re-enters this callback.
                    Net.downloadXML(
                        urlComentarios,
                        Xml.Encoding.UTF_8,
                        ComentariosContentHandler(listComentarios),
                        this@DetailFragment
                    )

                    val containerwriteComment: View? =
                        view.findViewById(R.id.container_write_comment)
                    if (containerwriteComment != null) {
                        // Both the write area and the comment list follow isAreaHabilitada. The
                        // list is only updated when the write area exists in the layout.
                        containerwriteComment.visibility =
                            if (comentariosCantidad!!.isAreaHabilitada) View.VISIBLE else View.GONE

                        val containerComentarios: View? =
                            view.findViewById(R.id.container_comentarios)


                        containerComentarios!!.visibility =
                            if (comentariosCantidad!!.isAreaHabilitada) View.VISIBLE else View.GONE

                    }
                }
                // Runs on every successful download with a live view, even when the article or the
                // count is missing.
                updateActivityButtons(articulo)
            }
        }

        override fun onImagesReady() {}
    }

    private val insertarComentarioListener: DownloadListener = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            val view: View? = getView()
            if (view != null) {
                val context: Context? = view.context
                // Success needs both a good download and estatus "1". The form is then cleared,
                // keeping the saved name, and msg is empty, so only a vetado or palabrotas text is
                // shown.
                val msg: String = if (success && "1" == comentariosAgregar!!.estatus) {
                    Utilities.showCustomToast(
                        "Comentario enviado",
                        Toast.LENGTH_SHORT,
                        Utils.TOAST_BOTTOM,
                        context!!
                    )
                    etCorreo!!.setText("")
                    etNombre!!.setText(
                        if (Utilities.isNullorEmpty(Prefs.getUserComments(context))) "" else Prefs.getUserComments(
                            context
                        )
                    )
                    etLocalidad!!.setText("")
                    etComentario!!.setText("")
                    ""
                } else {
                    "Error al enviar comentario, por favor intenta más tarde."
                }
                // Priority: vetado text, then palabrotas text, then the generic message.
                val mensaje = if (!Utilities.isNullorEmpty(comentariosAgregar!!.vetado)) comentariosAgregar!!.vetado else if (!Utilities.isNullorEmpty(
                        comentariosAgregar!!.palabrotas
                    )
                ) comentariosAgregar!!.palabrotas else msg
                if (!Utilities.isNullorEmpty(mensaje)) {
                    Utilities.showCustomToast(
                        mensaje,
                        Toast.LENGTH_LONG,
                        Utils.TOAST_CENTER,
                        context!!
                    )
                }
            }
        }

        override fun onImagesReady() {}
    }

    private val ocListenerCheckbox = View.OnClickListener { view: View ->
        Prefs.setCheckUserComments(
            view.context,
            chkSaveUser!!.isChecked
        )

        chkSaveUser!!.isChecked = chkSaveUser!!.isChecked

        // The saved name changes only when the field has text. Unchecking stores an empty name.
        if (!Utilities.isNullorEmpty(etNombre!!.text.toString())) {
            Prefs.setUserComments(
                view.context,
                if (chkSaveUser!!.isChecked) etNombre!!.text.toString() else ""
            )
        }
    }

    private val opcListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            setPagerImagePosition(position)

            val view = getView()

            val articulo: ArticuloBase? = getArticulo()
            // && binds tighter than ||, so an ArticuloOpinion passes whether or not the view
            // exists.
            if (view != null && articulo is Articulo || articulo is ArticuloOpinion) {
                updatePrimePosition(articulo, position, true)
            }

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    private val trialListener: TrialManager.TrialListener = object : TrialManager.TrialListener {
        override fun onTrialResponseReady(contentId: String, trialAction: Int, trialResponse: Int) {
            Log.i(
                "DetailFragment", "trialUpdated() contentId:" + contentId
                        + ", trialAction:" + trialAction + ", trialStatus:" + trialResponse
            )
            // A trialResponse of 1 rechecks access on the main thread. Otherwise, a trialAction of
            // 1 only logs that the registered-user limit was reached.
            if (trialResponse == 1) {
                CoroutineScope(Dispatchers.Main).launch {
                    checkCierre(CierreApp.getStatusNav(context))
                }
            } else if (trialAction == 1) {
                Log.e("DetailFragment","Ha alcanzado el numero máximo de articulos de prueba para usuario registrado.")
            }
        }
    }



    private var checkCierreByScrollListener: CustomCoordinatorLayout.CheckCierreByScrollListener =
        CustomCoordinatorLayout.CheckCierreByScrollListener {
            Log.w("DetailFragment", "checkCierreByScrollListener showCierreIfScroll() => checkCierre()")

            if (article != null) {
                Log.i("DetailFragment", "Articulo Id: " + article!!.id)
                setArticuloId(article!!.id)
            } else {
                Log.e("DetailFragment", "Articulo es null")
            }

            // Side paging stays locked after the access check starts.
            disableLeftRight = true
            userScroll = false
            CierreApp.validarAccesoAsync(requireContext(),true)
            // The listener detaches itself, so the scroll-triggered access check runs only once
            // per fragment.
            ccl!!.checkCierreByScrollListener = null
        }



    private val disableSwipeIfCierreListener = CierreFragment.DisableSwipeIfCierre { disable: Boolean ->
        val view = getView()
        val nestedscroll = view?.findViewById<NestedScrollView>(R.id.nestedscroll)
        // Any vertical scroll in the article body marks userScroll. The listener is replaced on
        // every callback.
        nestedscroll?.setOnScrollChangeListener { _, _, _, _, _ ->
            userScroll = true
        }

        Log.w("DetailFragment", "disableSwipeWhenClosed ? : $disable")
        disableSwipeWhenClosed = disable

        if (disable) {
            // The setting is global on NestedScrollableHost, so it affects every host, not only
            // this page.
            NestedScrollableHost.setAllowHorizontalScroll(false)
            userScroll = false
        } else {
            NestedScrollableHost.setAllowHorizontalScroll(true)
        }
    }

    private val appBarOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appbarLayout: AppBarLayout?, verticalOffset: Int ->
            if ((Math.abs(verticalOffset) > 50) && !disableSwipeWhenClosed) {
                checkCierre(
                    CierreApp.getStatusNav(
                        context
                    )
                )
                disableSwipeWhenClosed = true
                userScroll = false
            }
        }


}
