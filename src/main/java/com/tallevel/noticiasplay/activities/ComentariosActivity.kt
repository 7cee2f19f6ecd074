/*
 * Shows every comment on one article in a swipe-to-refresh list, loaded by a two-step XML
 * download. The static open() starts it with the article's ids in intent extras. Once viewing is
 * allowed, by config or by the dialog's response, getData() fetches the comment total into
 * comsCantidad. comentsListener then fetches one page of that size into comentarios, and the
 * activity's own onXMLReady binds the list. The scroll position and the dialog flag are saved
 * across recreation, and a swipe refresh empties the list and runs the same chain again.
 */
package com.tallevel.noticiasplay.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Xml
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.ComentariosAdapter
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosCantidadContentHandler
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosContentHandler
import com.tallevel.noticiasplay.dialogs.AllowViewCommentsDialog
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

/**
 * The activity is the listener for the second download only; the first download reports to
 * comentsListener.
 */
class ComentariosActivity : CierreActivity(), DownloadListener {
    private lateinit var ivLoading: ImageView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var plaza = 0
    private var idProducto = 0
    private var tipoElemento = 0
    private var idElemento = 0
    private var shareContent: Bundle? = null
    /**
     * Holds the first visible row saved before recreation, or 0. It is applied after every bind,
     * including binds that follow a refresh.
     */
    private var scrollPos = 0
    /**
     * This one list object is handed to ComentariosContentHandler and to a new adapter, so its
     * contents are shared state between the parser and the list view.
     */
    private var comentarios: MutableList<Comentario>
    private lateinit var comsCantidad: ComentariosCantidad
    /**
     * Survives recreation through saved state, so a restored activity does not show the consent
     * dialog a second time.
     */
    private var isDialogOpen = false

    init {
        comentarios = ArrayList()
    }

    private fun init() {
        refreshLayout = findViewById(R.id.swipeRefresh)
        // Empties the shared list before the download chain fills it again.
        refreshLayout!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            comentarios.clear()
            getData()
        })
        ivLoading = findViewById(R.id.ivLoading)
        comsCantidad = ComentariosCantidad()
        // A non-empty config value means viewing is already allowed, so loading starts at once;
        // otherwise loading waits for the dialog's response.
        val allow_view_comments = Utils.getDataManager(this).getConfig(Config.ALLOW_VIEW_COMMENTS)
        if (allow_view_comments != null && allow_view_comments != "") {
            getData()
        } else if (!isDialogOpen) {
            val dialog = AllowViewCommentsDialog.newInstance()
            dialog.show(supportFragmentManager, "AllowViewing")
            isDialogOpen = true
        }
        // Runs on both branches, so the list stays hidden until stopLoadingAnimation() is called
        // by a download result.
        showLoadingAnimation()
    }

    /**
     * Missing extras default to 0, and a missing share bundle leaves shareContent null, which
     * disables sharing.
     */
    private fun getExtras() {
        val extras = intent
        plaza = extras.getIntExtra(KEY_PLAZA, 0)
        idProducto = extras.getIntExtra(KEY_ID_PRODUCTO, 0)
        tipoElemento = extras.getIntExtra(KEY_TIPO_ELEMENTO, 0)
        idElemento = extras.getIntExtra(KEY_ID_ELEMENTO, 0)
        shareContent = extras.getBundleExtra(KEY_SHARE_CONTENT)
    }

    /**
     * With plaza 1, idElemento 5, idProducto 2 and tipoElemento 3, the query is
     * "TotalComentarios?plaza=1&idelemento=5&elementosXpag=0&idproducto=2&tipoelemento=3" after
     * the configured base URL.
     */
    private fun getData() {
        val url = Utils.getDataManager(applicationContext).getConfig(Config.URL_WS_COMENTARIOS) +
                "TotalComentarios?plaza=" + plaza + "&idelemento=" + idElemento +
                "&elementosXpag=0&idproducto=" + idProducto + "&tipoelemento=" + tipoElemento
        // A fresh holder on each call keeps an earlier total from being reused in the next
        // request.
        comsCantidad = ComentariosCantidad()
        val handler = ComentariosCantidadContentHandler(comsCantidad!!)
        Net.downloadXML(url, Xml.Encoding.UTF_8, handler, comentsListener)
    }

    private fun showLoadingAnimation() {
        ivLoading!!.visibility = View.VISIBLE
        refreshLayout!!.visibility = View.GONE
        Utils.startAnimation(applicationContext, ivLoading, R.anim.pulse)
    }

    private fun stopLoadingAnimation() {
        ivLoading!!.visibility = View.GONE
        refreshLayout!!.visibility = View.VISIBLE
        Utils.stopAnimation(ivLoading)
    }

    /**
     * On failure it stops the refresh spinner and the loading animation and ends the chain. On
     * success it asks for page 1 with a page size equal to the parsed total, so a total of 37
     * gives "pagina=1&elementosXpag=37" and every comment arrives in one page.
     */
    private val comentsListener: DownloadListener = object : DownloadListener {
        override fun onXMLReady(isSuccess: Boolean) {
            if (!isSuccess) {
                if (refreshLayout!!.isRefreshing) {
                    refreshLayout!!.isRefreshing = false
                }
                stopLoadingAnimation()
                return
            }
            val url = Utils.getDataManager(applicationContext).getConfig(Config.URL_WS_COMENTARIOS) +
                    "Comentarios?plaza=" + plaza + "&idproducto=" + idProducto +
                    "&tipoelemento=" + tipoElemento + "&idelemento=" + idElemento +
                    "&pagina=1&elementosXpag=" + comsCantidad!!.totalComentarios
            val handler = ComentariosContentHandler(comentarios)
            Net.downloadXML(url, Xml.Encoding.UTF_8, handler, this@ComentariosActivity)
        }

        override fun onImagesReady() {}
    }

    /**
     * The scroll position is saved only when the list exists and has a linear layout manager; the
     * dialog flag is always saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val rvComentarios = findViewById<View?>(R.id.rvComentarios) as RecyclerView?
        if (rvComentarios != null) {
            val layoutManager = rvComentarios.getLayoutManager()
            if (layoutManager is LinearLayoutManager) {
                val lm: LinearLayoutManager = layoutManager as LinearLayoutManager
                outState.putInt(KEY_SCROLL, lm.findFirstVisibleItemPosition())
            }
        }
        outState.putBoolean(KEY_IS_DIALOG_OPEN, isDialogOpen)
        super.onSaveInstanceState(outState)
    }

    /**
     * A confirmation starts the download chain; a refusal closes the screen unless it is already
     * destroyed.
     */
    val allowListener: AllowViewCommentsDialog.DialogResponse = object : AllowViewCommentsDialog.DialogResponse {
        override fun response(isConfirm: Boolean) {
            if (isConfirm) getData()
            else if (!isDestroyed) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comentarios)
        // Saved state is restored before init(), so the dialog check there sees the restored flag.
        if (savedInstanceState != null) {
            scrollPos = savedInstanceState.getInt(KEY_SCROLL)
            isDialogOpen = savedInstanceState.getBoolean(KEY_IS_DIALOG_OPEN)
        }
        getExtras()
        init()
    }

    /**
     * When the list is empty nothing is bound, and only the loading view and spinner are reset.
     */
    override fun onXMLReady(isSuccess: Boolean) {
        if (!Utilities.isActivityAlive(this)) return  //just in case the activity has been destroyed in between.
        stopLoadingAnimation()
        if (comentarios.size > 0) {
            refreshLayout = findViewById(R.id.swipeRefresh)
            val rv = findViewById<View?>(R.id.rvComentarios) as RecyclerView
            // A new layout manager is attached on every bind, which is why scrollToPosition is
            // called on this instance afterwards.
            val layoutManager = LinearLayoutManager(this)
            rv.setLayoutManager(layoutManager)
            if (rv.getAdapter() != null) {
                val adapter = rv.getAdapter() as ComentariosAdapter?
                adapter!!.refreshData(comentarios.toMutableList<Comentario?>())
            } else {
                val adapter = ComentariosAdapter(layoutInflater, comentarios!!,idElemento)
                adapter.setComentariosAdapterListener(object : ComentariosAdapter.ComentariosAdapterListener {
                    override fun onComentarioCompartir(comentario: Comentario?) {
                        if (comentario != null) compartirComentario(comentario)
                    }
                })
                rv.setAdapter(adapter)
            }
            layoutManager.scrollToPosition(scrollPos)
        }
        if (refreshLayout!!.isRefreshing) {
            refreshLayout!!.isRefreshing = false
        }
    }

    override fun onImagesReady() {}
    /**
     * Overwrites two keys in the shared share bundle on each call, so every share carries only the
     * latest comment. The text takes the form "\"comment\" - name".
     */
    private fun compartirComentario(comentario: Comentario) {
        if (shareContent != null) {
            shareContent!!.putString("SHARE_TIPOWSS", comentario.tipoWSS)
            shareContent!!.putString("COMENTARIO", "\"" + comentario.comentario + "\" - " + comentario.nombre)
            val share = Share.getInstance(Utils.getShareConfigs(this), Utils.getShareKeys(this))
            share.share(this, shareContent!!, 0, null, null, null)
        }
    }

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior.build(1)
            .moduleExperience(mExpContentId, mExpOpenByDef)
    }

    companion object {
        private const val KEY_PLAZA = "plaza"
        private const val KEY_ID_PRODUCTO = "idProducto"
        private const val KEY_TIPO_ELEMENTO = "tipoElemento"
        private const val KEY_ID_ELEMENTO = "idElemento"
        private const val KEY_SHARE_CONTENT = "shareContent"
        private const val KEY_SCROLL = "ca_scroll"
        private const val KEY_IS_DIALOG_OPEN = "isDialogOpen"
        private const val COMENTARIO_LEE_ID = "comentarios_lee"
        /**
         * Shows a "no comments" toast and stops when the article is neither Articulo nor
         * ArticuloOpinion, or when its total parses to 0 or less; an unparsable total counts as 0
         * through coarseInt's default.
         */
        @JvmStatic
        fun open(a: ArticuloBase, ctx: Context) {
            if (a !is Articulo && a !is ArticuloOpinion || Utilities.coarseInt(a.totalComentarios, 0) <= 0) {
                Utilities.showCustomToast(ctx.resources.getString(R.string.sin_comentarios), Utils.LENGTH_SHORT, Utils.TOAST_CENTER, ctx)
                return
            }
            val i = Intent(ctx, ComentariosActivity::class.java)
            // Plaza and element type are read from the concrete type found by the check above.
            if (a is ArticuloOpinion) {
                i.putExtra(KEY_PLAZA, a.idPlaza)
                i.putExtra(KEY_TIPO_ELEMENTO, a.tipoElemento)
            } else {
                val articulo = a as Articulo
                i.putExtra(KEY_PLAZA, articulo.idPlaza)
                i.putExtra(KEY_TIPO_ELEMENTO, articulo.tipoElemento)
            }
            i.putExtra(KEY_ID_PRODUCTO, a.idProducto)
            i.putExtra(KEY_ID_ELEMENTO, a.id)
            i.putExtra(KEY_SHARE_CONTENT, Utils.getShareContent(ctx, a))
            // These two extras use literal keys rather than the constants, pairing this screen
            // with the COMENTARIO_LEE_ID content id and a false open-by-default flag.
            i.putExtra("expContentId", COMENTARIO_LEE_ID)
            i.putExtra("expOpenByDef", false)
            ctx.startActivity(i)
        }
    }
}
