/*
 * Shows the comments for an article in an expanded bottom sheet. The companion's tryShow checks
 * the article type and a stored consent flag, and may show a warning dialog first; show then packs
 * the ids into arguments and opens the sheet. Once the view exists, the arguments are copied into
 * the view model. getData then downloads the comment total, and its listener starts
 * getComentarios, whose listener builds the adapter. The view model holds the ids, credential,
 * count and list that the XML handlers fill. Dismissing the sheet cancels both downloads.
 */
package com.tallevel.noticiasplay.comentarios

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.conexion.CancellableRequest
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.ComentariosAdapter
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloParcial
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosCantidadContentHandler
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

/**
 * A fragment instance needs the arguments set by the companion's show, because getArgs reads them
 * through requireArguments, which throws when none were set.
 */
class ComentariosFragment : BottomSheetDialogFragment() {

    private lateinit var toolbar: MaterialToolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var progressBar: LinearProgressIndicator
    private lateinit var frameCard: FrameLayout
    private lateinit var closeCardButton: MaterialButton
    private lateinit var noInternetWarning: LinearLayout
    private lateinit var retryButton: MaterialButton

    /**
     * Stays null until the first list download finishes, and a new adapter replaces it on every
     * load.
     */
    private var adapter: ComentariosAdapter? = null
    /**
     * Both request handles are kept only so onDismiss can cancel a download still in flight.
     */
    private var cancellableRequestGetCantidadComentarios: CancellableRequest? = null
    private var cancellableRequestGetComentarios: CancellableRequest? = null

    /**
     * The bundle taken from the arguments is also changed in place when a comment is shared, so
     * each share overwrites the keys written by the previous one.
     */
    private var shareContent: Bundle? = null

    private val viewModel: ViewModelComentarios by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The credential is read once per fragment, and its userType decides whether the
        // ten-comment limit applies.
        viewModel.credential = Cierre.getCredentials(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_comentarios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the BottomSheet to be expanded
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging the sheet down hides it instead of leaving it half open.
        bottomSheetDialog.behavior.skipCollapsed = true

        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.rvComentarios)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh)
        progressBar = view.findViewById(R.id.linear_progress_bar)
        frameCard = view.findViewById(R.id.frame_card)
        closeCardButton = view.findViewById(R.id.close_card_button)
        noInternetWarning = view.findViewById(R.id.no_internet_warning)
        retryButton = view.findViewById(R.id.retry_button)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The order matters: getData builds its URL from the view model ids, so getArgs has to
        // fill them first.
        getArgs()
        setupListeners()
        getData()

        // Refreshes the list after a comment is posted. The total is bumped locally instead of
        // downloading it again. The flag is reset to false so that a later redelivery of the same
        // value does not add one more to the count.
        viewModel.commentAdded.observe(viewLifecycleOwner) { commentAdded ->
            if (commentAdded) {
                // If the list has not loaded yet, adapter is null and nothing is redrawn, but the
                // count below still goes up.
                adapter?.refreshData(viewModel.comentarios.toMutableList())
                viewModel.comsCantidad.totalComentarios += 1
                toolbar.subtitle = resources.getQuantityString(
                    R.plurals.comentarios, viewModel.comsCantidad.totalComentarios,
                    viewModel.comsCantidad.totalComentarios
                )
                viewModel.commentAdded.value = false
            }
        }


    }

    private fun setupListeners() {
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.add_comment -> {
                    // Shown with the child fragment manager, so the new-comment sheet belongs to
                    // this fragment.
                    NuevoComentarioFragment().show(
                        childFragmentManager, "NuevoComentarioFragment"
                    )
                    true
                }
                else -> false
            }
        }

        toolbar.setNavigationOnClickListener { dialog?.dismiss() }
        // Pull to refresh and the retry button both restart the whole chain from the count
        // request.
        swipeRefreshLayout.setOnRefreshListener { getData() }
        closeCardButton.setOnClickListener { frameCard.visibility = View.GONE }
        retryButton.setOnClickListener { getData() }
    }

    private fun getArgs() {
        // The ids are stored as ints and turned into strings for the URL; a missing key reads as
        // 0.
        viewModel.plaza = requireArguments().getInt(KEY_PLAZA).toString()
        viewModel.idProducto = requireArguments().getInt(KEY_ID_PRODUCTO).toString()
        viewModel.tipoElemento = requireArguments().getInt(KEY_TIPO_ELEMENTO).toString()
        viewModel.idElemento = requireArguments().getInt(KEY_ID_ELEMENTO).toString()
        shareContent = requireArguments().getBundle(KEY_SHARE_CONTENT)
    }

    private fun getData() {
        // Example: plaza 5, element 123, product 2, type 1 gives the configured base plus
        // "TotalComentarios?plaza=5&idelemento=123&elementosXpag=0&idproducto=2&tipoelemento=1".
        val url = Utils.getDataManager(requireContext()).getConfig(Config.URL_WS_COMENTARIOS)
            .plus("TotalComentarios?plaza=").plus(viewModel.plaza)
            .plus("&idelemento=").plus(viewModel.idElemento).plus("&elementosXpag=0")
            .plus("&idproducto=").plus(viewModel.idProducto).plus("&tipoelemento=")
            .plus(viewModel.tipoElemento)

        // A fresh count object each time means the handler never adds onto an earlier total.
        viewModel.comsCantidad = ComentariosCantidad()
        progressBar.visibility = View.VISIBLE
        cancellableRequestGetCantidadComentarios = Net.downloadXML(
            url, Xml.Encoding.UTF_8, ComentariosCantidadContentHandler(viewModel.comsCantidad),
            cantidadComentariosListener
        )
    }

    /**
     * A nullable var so onDismiss can drop the reference.
     */
    private var cantidadComentariosListener: DownloadListener? = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            progressBar.visibility = View.GONE
            // On failure, only the no-internet warning appears, and the list keeps whatever it
            // showed before.
            noInternetWarning.visibility = if (success) View.GONE else View.VISIBLE
            recyclerView.visibility = View.VISIBLE

            // After a failed count, the list request is never started; only the refresh spinner is
            // stopped.
            if (!success) {
                if (swipeRefreshLayout.isRefreshing)
                    swipeRefreshLayout.isRefreshing = false
            } else {
                toolbar.subtitle = resources.getQuantityString(
                    R.plurals.comentarios, viewModel.comsCantidad.totalComentarios,
                    viewModel.comsCantidad.totalComentarios
                )

                // Si es IP o si hay 10 comentarios o menos, se oculta el aviso; de lo contrario
                // se muestra
                frameCard.visibility =
                    if (viewModel.credential?.userType == 1 || viewModel.comsCantidad.totalComentarios <= 10)
                        View.GONE
                    else
                        View.VISIBLE

                // The list request waits for the count, because the page size in its URL depends
                // on the total.
                getComentarios()
            }
        }

        override fun onImagesReady() {}
    }

    private fun getComentarios() {
        val url: String?
        val builder = StringBuilder()

        builder.append(
            Utils.getDataManager(requireContext()).getConfig(Config.URL_WS_COMENTARIOS)
                .plus("Comentarios?plaza=").plus(viewModel.plaza).plus("&idproducto=")
                .plus(viewModel.idProducto).plus("&tipoelemento=").plus(viewModel.tipoElemento)
                .plus("&idelemento=").plus(viewModel.idElemento).plus("&pagina=1&elementosXpag=")
        )

        // The page size follows the same rule as the card. A total of 25 with userType 2 asks for
        // 10; a total of 7 asks for 7; userType 1 with 25 asks for 25; a total of 0 sends
        // elementosXpag=0.
        if (viewModel.comsCantidad.totalComentarios > 10 && viewModel.credential?.userType != 1) {
            builder.append("10")
        } else {
            builder.append(viewModel.comsCantidad.totalComentarios)
        }

        url = builder.toString()

        progressBar.visibility = View.VISIBLE
        // The list is cleared before the handler fills it, so a refresh does not append
        // duplicates.
        viewModel.comentarios.clear()
        cancellableRequestGetComentarios = Net.downloadXML(
            url, Xml.Encoding.UTF_8, ComentariosContentHandler(viewModel.comentarios),
            comentariosListener
        )
    }

    private var comentariosListener: DownloadListener? = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            // This runs even when the download fails, and it still builds an adapter from whatever
            // the list holds, which may be empty after the clear.
            noInternetWarning.visibility = if (success) View.GONE else View.VISIBLE
            progressBar.visibility = View.GONE
            swipeRefreshLayout.isRefreshing = false

            adapter = ComentariosAdapter(
                layoutInflater, viewModel.comentarios, viewModel.idElemento.toInt()
            )
            adapter?.let {
                // The share callback ignores null comments and passes the rest to
                // compartirComentario.
                it.setComentariosAdapterListener(object : ComentariosAdapter.ComentariosAdapterListener {
                    override fun onComentarioCompartir(comentario: Comentario?) { comentario?.let { compartirComentario(it) } }
                })
                recyclerView.adapter = adapter
            }
        }

        override fun onImagesReady() {}
    }

    /**
     * These lifecycle overrides only log; onDismiss is the one that releases the downloads.
     */
    override fun onDetach() {
        super.onDetach()
        Log.d(TAG, "onDetach")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d(TAG, "onDismiss")
        // The listener fields are cleared and both requests cancelled, so a late download result
        // does not touch a dismissed sheet.
        comentariosListener = null
        cantidadComentariosListener = null

        cancellableRequestGetCantidadComentarios?.cancel()
        cancellableRequestGetComentarios?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView")
    }

    private fun compartirComentario(comentario: Comentario) {
        // Nothing is shared if the arguments carried no share bundle. The comment text is written
        // as the quoted comment followed by " - " and the author name.
        shareContent?.let {
            it.putString("SHARE_TIPOWSS", comentario.tipoWSS)
            it.putString(
                "COMENTARIO", "\"${comentario.comentario}\" - ${comentario.nombre}"
            )

            Share.getInstance(
                Utils.getShareConfigs(requireContext()), Utils.getShareKeys(requireContext())
            ).share(requireActivity(), it, 0, null, null, object : Share.OnCompleteShare {
                override fun onDialogShown() {}
            })
        }
    }

    companion object {
        const val TAG = "ComentariosFragment"
        private const val KEY_SHARE_CONTENT = "shareContent"
        private const val KEY_IS_DIALOG_OPEN = "isDialogOpen"
        private const val KEY_SCROLL = "ca_scroll"
        private const val KEY_PLAZA = "plaza"
        private const val KEY_ID_PRODUCTO = "idProducto"
        private const val KEY_TIPO_ELEMENTO = "tipoElemento"
        private const val KEY_ID_ELEMENTO = "idElemento"

        private const val COMENTARIO_LEE_ID = "comentarios_lee"

        /**
         * Only ArticuloOpinion is handled by name. Any other article is cast to Articulo, so a
         * different ArticuloBase subtype makes this cast throw ClassCastException. The two
         * branches are needed because idPlaza and tipoElemento are read from each concrete type.
         */
        private fun show(a: ArticuloBase, ctx: Context, fragmentManager: FragmentManager) {
            val instance = ComentariosFragment()

            val args = Bundle()
            if (a is ArticuloOpinion) {
                args.putInt(KEY_PLAZA, a.idPlaza)
                args.putInt(KEY_TIPO_ELEMENTO, a.tipoElemento)
            } else {
                a as Articulo
                args.putInt(KEY_PLAZA, a.idPlaza)
                args.putInt(KEY_TIPO_ELEMENTO, a.tipoElemento)
            }

            args.putInt(KEY_ID_PRODUCTO, a.idProducto)
            args.putInt(KEY_ID_ELEMENTO, a.id)
            args.putBundle(KEY_SHARE_CONTENT, Utils.getShareContent(ctx, a))
            // These two extra keys are written for the sheet but are not read anywhere in this
            // fragment.
            args.putString("expContentId", COMENTARIO_LEE_ID)
            args.putBoolean("expOpenByDef", false)
            instance.arguments = args

            instance.show(fragmentManager, TAG)
        }

        /**
         * Articulo, ArticuloOpinion and ArticuloParcial go on; any other type only shows a toast.
         * The sheet opens straight away when ALLOW_VIEW_COMMENTS is "1" or there is no warning
         * text. A partial article is unwrapped to its articulo, and if that is null, nothing
         * happens.
         */
        fun tryShow(a: ArticuloBase, ctx: Context, fragmentManager: FragmentManager) {
            if (a is Articulo || a is ArticuloOpinion || a is ArticuloParcial) {
                val warningMessage =
                    Utils.getDataManager(ctx).getConfig(Config.WARNING_MESSAGE_COMMENTS)

                if (Utils.getDataManager(ctx).getConfig(Config.ALLOW_VIEW_COMMENTS, "0") == "1" ||
                    warningMessage.isNullOrBlank()
                ) {
                    (if (a is ArticuloParcial) a.articulo else a)?.let { art ->
                        show(art, ctx, fragmentManager)
                    }
                } else {
                    // Accepting saves "1", so later calls skip this dialog. Cancelling saves "0",
                    // so the warning comes back next time.
                    MaterialAlertDialogBuilder(ctx).setMessage(
                        Utilities.fromHtml(warningMessage)
                    ).setPositiveButton(R.string.btn_aceptar) { _, _ ->
                        Utils.getDataManager(ctx).saveConfig(Config.ALLOW_VIEW_COMMENTS, "1", true)

                        (if (a is ArticuloParcial) a.articulo else a)?.let { art ->
                            show(art, ctx, fragmentManager)
                        }
                    }.setNegativeButton(R.string.btn_cancelar) { _, _ ->
                        Utils.getDataManager(ctx).saveConfig(Config.ALLOW_VIEW_COMMENTS, "0", true)
                    }.show()
                }
            } else {
                Utilities.showCustomToast(
                    ctx.resources.getString(R.string.sin_comentarios),
                    Utils.LENGTH_SHORT,
                    Utils.TOAST_CENTER,
                    ctx
                )
            }
        }
    }
}
