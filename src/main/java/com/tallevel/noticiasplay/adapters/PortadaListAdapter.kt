/*
 * Shows the cover as a single-column RecyclerView adapter. swapData rebuilds the row list through
 * the base class's filter, order, header, rail, style and overscroll steps, then numbers every
 * row. getItemViewType maps each row's subclass or hub style to a numeric view type, and getViewId
 * maps that type to a layout. onBindViewHolder dispatches on the row type. Ad rows are filled
 * later by an AdLoader that runs through executeAdLoader, and onViewRecycled detaches any AppNexus
 * view. One click listener for the whole row and one for comments are shared by all rows; each
 * finds its article from the Int tag on the tapped view.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmpty
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmptyList
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ComentariosActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.Anuncio
import com.tallevel.noticiasplay.objects.ArticuloAir
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloHeader
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.utilities.toContentArticles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Cover as a one-column list (used when Utils.getNumCols gives 1): one row per article, in the
 * hub layouts BlockAdapter uses for a single cell. Ads are loaded per row by an AdLoader.
 */
class PortadaListAdapter(
    private val ctx: Context,
    private val inflater: LayoutInflater,
    nightMode: Boolean,
    idSeccion: Int,
    plecasCineguia: List<PlecaCineguia?>?,
    private val personalizeApi: PersonalizeApi?,
    infoStatsPersonalize: InfoStatsPersonalize?
) : PortadaAdapter<PortadaListAdapter.ViewHolder>(personalizeApi, infoStatsPersonalize) {

    /**
     * Section name used in ad URLs and in the ad keyword JSON. It falls back to "Portada" when the
     * section lookup yields null.
     */
    private val nombreSeccion: String
    private val cellWidth: Int
    private val cellHeight: Int
    /**
     * This list may hold null entries; bindHeader drops them before choosing a strip.
     */
    private val plecas: List<PlecaCineguia?>? = plecasCineguia
    /**
     * Both listeners are built once in init and reused by every row. The tag on the view, not the
     * listener, identifies the article.
     */
    private var ocListener: View.OnClickListener? = null
    private var oclComentarios: View.OnClickListener? = null

    init {
        setIdSeccion(idSeccion)
        init(ctx)
        val dm = Utils.getDataManager(ctx)
        nombreSeccion = dm.getSeccion(idSeccion)?.nombre ?: "Portada"
        // One cell spans the screen width; its height keeps BlockAdapter's default aspect.
        cellWidth = Screen.getWidth(ctx)
        // For example, a width of 1080 px gives (1080 * 0.66).toInt() = 712 px.
        cellHeight = (cellWidth * CELL_ASPECT).toInt()
        ocListener = View.OnClickListener { v ->
            val tag = v.tag as Int
            // The tag must be an Int, which bindArticle sets to the article's index. Negative tags
            // are ignored.
            if (tag >= 0) {
                val articulo = lstArticulos!![tag]
                articulo.clickHitUrl?.let { url ->
                    infoStatsPersonalize?.sendClickHit(articulo.clickUrlMethod, url)
                }
                // Passes the whole converted list and the current section id along with the tapped
                // article.
                Utils.open(v.context, articulo.toContentArticle(), lstArticulos?.toContentArticles(), getIdSeccion())
            }
        }
        oclComentarios = View.OnClickListener { v ->
            val tag = v.tag as Int
            if (tag >= 0) {
                ComentariosActivity.open(lstArticulos!![tag].toContentArticle(), ctx)
            }
        }
        setNightMode(nightMode)
    }

    override fun swapData(lstArticulos: List<ArticuloBase>?, header: Header?, addRieles: Boolean) {
        // Each call starts from a new list, and the steps below build it in the order called.
        this.lstArticulos = mutableListOf()
        val showAds = Utils.showAdsByUserProfile(ctx, 2)
        // A null incoming list is treated as empty.
        filterArticles(COLS, lstArticulos ?: listOf(), showAds)
        orderArticles(COLS)
        insertHeader(header)
        if (addRieles) {
            insertRieles(ctx)
        }
        setStyles(ctx, COLS)
        addOverscrolls()
        // Each row shows one article, so the index of an article is its adapter position.
        this.lstArticulos!!.forEachIndexed { i, a -> a.index = i }
        notifyDataSetChanged()
        fetchCxData(ctx)
    }

    override fun findRecyclerIndexByListIndex(listIndex: Int): Int? {
        // The mapping is the identity because there is one row per article. For example, with 10
        // rows, index 10 gives null and index 9 gives 9.
        return if (listIndex < itemCount) listIndex else null
    }

    override fun getItemCount(): Int {
        // Before the first swapData the list is null, which counts as zero rows.
        return lstArticulos?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val a = lstArticulos!![position]
        // The subclass checks come before the style checks. For example, an ArticuloHeader with
        // styleId 12 gives type 12 and any other header gives 10. A plain article with styleId 100
        // or style name "principal" gives 100, and otherwise gives 120, which getViewId sends to
        // the secondary layout.
        return when {
            a is ArticuloAir -> TYPE_AIR
            a is Anuncio -> TYPE_AD
            a is ArticuloHeader -> if (a.hubInfo?.styleId == 12) 12 else 10
            a is ArticuloRiel -> 140
            a is ArticuloOpinion -> 130
            a.hubInfo?.styleName == "principal" || a.hubInfo?.styleId == 100 -> 100
            else -> 120
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Ad rows get an empty full-width container whose height wraps whatever ad view AdLoader
        // adds later.
        val v: View = if (viewType == TYPE_AD) {
            RelativeLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        } else {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            inflater.inflate(getViewId(viewType), parent, false)
        }
        return ViewHolder(v)
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        val a = lstArticulos!![position]
        // Each bind of an Anuncio launches a new main-dispatcher coroutine, so the ad shows up
        // after binding returns.
        when (a) {
            is ArticuloAir -> {
                vh.container.layoutParams.height = a.height
                vh.container.setBackgroundColor(a.color)
            }
            is Anuncio -> CoroutineScope(Dispatchers.Main).launch { executeAdLoader(AdLoader(a, vh)) }
            is ArticuloHeader -> bindHeader(vh, a)
            is ArticuloRiel -> bindRiel(vh, a)
            else -> bindArticle(vh, a)
        }
        // The impression hit is sent on every bind, so a row that scrolls back into view sends it
        // again.
        a.impresionHitUrl?.let { url -> infoStatsPersonalize?.sendHitImpresion(a.impresionHitMethod, url) }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // The "adnexus" tag set in loadAppNexus is how a recycled holder finds its ad view.
        val nexus = holder.container.findViewWithTag<View>("adnexus")
        if (nexus is AdvertisementNexus) {
            (nexus.parent as ViewGroup).removeView(nexus)
            // destroy() is called only below SDK 34. On newer versions the view is just detached
            // from its parent.
            if (Build.VERSION.SDK_INT < 34) {
                nexus.destroy()
            }
        }
        super.onViewRecycled(holder)
    }

    private fun bindHeader(vh: ViewHolder, header: ArticuloHeader) {
        setImage(vh.imgHeader, header.headerUrl)
        setImage(vh.imgLogo, header.logoUrl)
        // The strip is chosen by the current section id from the non-null plecas.
        val pack = Utils.getPlecaByPortada(plecas?.filterNotNull(), getIdSeccion())
        setImage(vh.imgPlecaCineguia, pack.url)
        setText(vh.txtProgram, header.name)
        setText(vh.txtDescription, header.description)
    }

    private fun bindRiel(vh: ViewHolder, riel: ArticuloRiel) {
        // Layouts without rv_item skip the rail entirely.
        val rv = vh.rvRiel ?: return
        rv.adapter = RielAdapter(
            vh.container, riel, (cellHeight / ASPECT_HUB_RIEL).toInt(), onItemClickListener,
            riel.grVideo, personalizeApi, infoStatsPersonalize, riel.libre, riel.libreReg
        )
        rv.layoutManager = LinearLayoutManager(vh.container.context, RecyclerView.HORIZONTAL, false)
        setText(vh.txtTitle, riel.titulo)
    }

    private fun bindArticle(vh: ViewHolder, a: ArticuloBase) {
        // The comment count and icon show only when totalComentarios is neither null nor empty.
        val hasComments = !isNullorEmpty(a.totalComentarios)
        val props = a.hubInfo?.style?.properties
        setText(vh.txtTitle, a.titulo, props?.get("title"))
        setText(vh.txtSummary, a.resumen, props?.get("resume"))
        // The summary shows in reader mode or when the article has no image.
        setVisibility(vh.txtSummary, if (get_readerMode() || isNullorEmpty(a.imagenUrl)) View.VISIBLE else View.GONE)
        setText(vh.txtAuthor, a.autor)
        setText(vh.txtCategory, a.categoria)
        setText(vh.txtHour, a.fechaPub)
        setImage(vh.imgThumb, a, cellWidth, cellHeight, COLS)
        setVisibility(vh.imgPlay, if (a.mediaIcon != 0) View.VISIBLE else View.GONE)
        setVectorImage(vh.imgPlay, a.mediaIcon)
        // The free-access badge shows only when there is no subscription and libre equals 1.
        setVisibility(vh.imgFreeAccess, if (!getExisteSuscripcion() && a.libre == 1) View.VISIBLE else View.GONE)
        // The text is set to empty rather than left alone, so a reused holder drops the previous
        // article's count.
        setText(vh.txtComments, if (hasComments) a.totalComentarios else "")
        setVisibility(vh.imgComments, if (hasComments) View.VISIBLE else View.GONE)
        // Both comment views carry the article index that oclComentarios reads back.
        setTag(vh.txtComments, a.index)
        setTag(vh.imgComments, a.index)
        setOnClickListener(vh.txtComments, oclComentarios)
        setOnClickListener(vh.imgComments, oclComentarios)
        vh.container.setBackgroundColor(getColorHub())
        // ocListener reads this tag to find the tapped article.
        vh.container.tag = a.index
        vh.container.setOnClickListener(ocListener)
    }

    internal fun loadAppNexus(c: Context, adc: AdConfig, vh: ViewHolder, dbm: DataBaseManager, keywords: String) {
        Log.i(TAG, "loadAppNexus() placementId:${adc.getPlacement(c)?.id}|keywords:$keywords")
        // The ad opens in an external browser when the config flag is "1" or the ad's own
        // adBrowseOut is 1.
        adc.openExBrowser = ("1" == dbm.getConfig(Config.AD_OPEN_EX_BROWSER) || 1 == adc.adBrowseOut)
        adc.useRandomDelay = true
        val nexus = AdvertisementNexus.getInstance(c, adc)
        nexus.setAdvertisementListener(AppNexusListener(vh, nexus, c))
        nexus.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        nexus.tag = "adnexus"
        // Removes any ad view already in the container so a rebound holder keeps a single one.
        AdvertisementNexus.destroyNexus(vh.container)
        vh.container.addView(nexus)
    }

    private fun getViewId(viewType: Int): Int {
        return when (viewType) {
            TYPE_AIR -> R.layout.hub_style_air
            10 -> R.layout.item_header_programa
            12 -> R.layout.item_opinion_header
            100 -> R.layout.hub_style_principal
            130 -> R.layout.hub_style_opinion
            140 -> R.layout.hub_style_riel
            else -> R.layout.hub_style_secundaria
        }
    }

    /**
     * Loads the ad of one row: AppNexus when the config has placements (after the keyword request
     * when ENABLE_WS_ADS is "1"), otherwise the ad URL in an Advertisement web view.
     */
    inner class AdLoader(val article: Anuncio, private val vh: ViewHolder) {
        val TAG = "PortadaListAdapter.AdLoader"

        /**
         * Clearing the container first removes the ad left by the holder's previous row.
         */
        fun loadAdvertisement() {
            val c = vh.container.context
            vh.container.removeAllViews()
            val dbm = Utils.getDataManager(c)
            // A null config returns early, leaving the row empty and attaching no indicator.
            val adc: AdConfig = dbm.getAdConfig(
                article.arrNexusIndex as Array<String?>, article.url, article.adType, article.adBrowseOut, 0
            ) ?: return
            adc.posicion = "portada"
            adc.adBrowseOut = article.adBrowseOut
            // AppNexus is used only for adType 1 with placements. Every other case loads the ad
            // URL in a web view.
            if (adc.adType == 1 && adc.hasPlacements()) {
                // The keyword request posts JSON whose bracketed placeholders processAdJson fills
                // in. Loading then continues asynchronously in AdDownloadListener. The !! on
                // URL_WS_ADS and on AppExpMgr.get() throws if either is null.
                if ("1" == dbm.getConfig(Config.ENABLE_WS_ADS)) {
                    val urlAdvertisement = AdUtils.processAdUrl(
                        c, dbm.getConfig(Config.URL_WS_ADS)!!, article.id.toString()
                    )
                    val jsonAd = AdUtils.processAdJson(
                        c,
                        "{\"idApp\":\"[plaza]\",\"versionApp\":\"[versionapp]\",\"grid\":\"[grid]\",\"fpCuenta\":\"[fpcuenta]\"," +
                                "\"adContext\":[adContext],\"modeloDispositivo\":\"[modelo]\", " +
                                "\"versionSO\":\"[osversion]\",\"seccion\":\"[seccion]\",\"fingerprint\":\"[fingerprint]\"}",
                        nombreSeccion, "CMS_19_672", AppExpMgr.get()!!.getAdContexts()
                    )
                    JsonDownloader().body(jsonAd).async(
                        urlAdvertisement,
                        AdDownloadListener(this, this@PortadaListAdapter, c, adc, vh, dbm)
                    )
                } else {
                    // Without the keyword request, AppNexus loads at once with empty keywords.
                    loadAppNexus(c, adc, vh, dbm, "")
                }
            } else {
                // Width and height are converted from px to dp. For example, 1080 px at density
                // 3.0 gives 360, and a cellHeight of 712 gives 237.
                val w = (Screen.getWidth(c) / Screen.getDensidad(c)).toInt()
                val h = (cellHeight / Screen.getDensidad(c)).toInt()
                val urlParsed = Utils.processAdUrl(c, article.url, w, h, nombreSeccion, null)
                val instance = Advertisement.getInstance(
                    c, Utils.processPromoUrl(c, urlParsed), null,
                    AdvertisementCallback(vh, this@PortadaListAdapter),
                    dbm.getConfig(Config.VAL_IGNORE_DOMAINS)!!, article.addData,
                    CustomWebViewClient(c.applicationContext, dbm.getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { c.getString(R.string.ligaUniversal) }, dbm.getConfig(Config.URL_WS_ARTICULOS))
                )
                instance.view.setBackgroundColor(Color.WHITE)
                vh.container.addView(instance)
            }
            // On the keyword path this runs before the AppNexus view is added, since that view
            // arrives later from the listener.
            AdConfig.attachIndicator(article.adType, vh.container, adc)
        }
    }

    /**
     * Every child view is nullable because each row layout has only some of these ids. container
     * assumes the root is a ViewGroup.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: ViewGroup = v as ViewGroup
        val rvRiel: RecyclerView? = v.findViewById(R.id.rv_item)
        /**
         * Rail layouts use txt_riel_title, so the title falls back to that id.
         */
        val txtTitle: TextView? = v.findViewById(R.id.txt_item_title) ?: v.findViewById(R.id.txt_riel_title)
        val txtSummary: TextView? = v.findViewById(R.id.txt_item_summary)
        val txtAuthor: TextView? = v.findViewById(R.id.txt_item_author)
        val txtCategory: TextView? = v.findViewById(R.id.txt_item_category)
        val txtHour: TextView? = v.findViewById(R.id.txt_item_hour)
        val txtComments: TextView? = v.findViewById(R.id.txt_item_comments)
        val imgComments: ImageView? = v.findViewById(R.id.img_comentarios)
        val imgThumb: ImageView? = v.findViewById(R.id.img_item_thumb)
        val imgPlay: ImageView? = v.findViewById(R.id.img_hub_play)
        val imgFreeAccess: ImageView? = v.findViewById(R.id.img_item_free_access)
        val imgHeader: ImageView? = v.findViewById(R.id.ivPhoto)
        val imgPlecaCineguia: ImageView? = v.findViewById(R.id.ivPlecaCineguia)
        val imgLogo: ImageView? = v.findViewById(R.id.ivLogoPrograma)
        val txtDescription: TextView? = v.findViewById(R.id.tvProgramDescription)
        val txtProgram: TextView? = v.findViewById(R.id.tvNombrePrograma)
    }

    companion object {
        private const val TAG = "PortadaListAdapter"
        /**
         * The single column count is passed to each shared base-class step in swapData and to
         * setImage.
         */
        private const val COLS = 1
        private const val CELL_ASPECT = .66f
        private const val ASPECT_HUB_RIEL = .8f
        private const val TYPE_AIR = 1
        private const val TYPE_AD = 5
    }
}
