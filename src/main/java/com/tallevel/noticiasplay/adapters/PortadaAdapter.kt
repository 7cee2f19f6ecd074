/*
 * Provides the shared base for article-list RecyclerView adapters: `init` loads colors, sizes and
 * config flags, and a set of helpers builds `lstArticulos` from the raw list. Those helpers filter
 * by column layout, sort, insert a header, a program riel and top and bottom spacer items, and
 * assign styles. Personalized placeholders are filled in two async hops: `fetchCxData` asks
 * `PersonalizeApi` for a recommendation, then `fetchInfoFromWsNoticias` downloads the article,
 * swaps it into the same list slot and notifies the row through the subclass's
 * `findRecyclerIndexByListIndex`. Riel adapters are cached per section id in `hashAdapters`, and
 * their data is loaded from a FIFO id queue by one coroutine at a time until `release` nulls both
 * collections. `init` must run before list building because it sets `idApp`, the listener and the
 * riel flags, and the building helpers dereference `lstArticulos` with `!!`, so `filterArticles`
 * has to assign it first.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cxense.CxWidgetContainer
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.Anuncio
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloAir
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloHeader
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.objects.ArticuloVideo
import com.tallevel.noticiasplay.objects.ArticuloWeb
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.GrVideo
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.content.domain.objects.Style
import com.tallevel.noticiasplay.parser.WsNoticiasParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.utilities.toContentArticles
import com.tallevel.noticiasplay.utilities.toContentStyle
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * RecyclerView.Adapter base para las listas de articulos.
 */
abstract class PortadaAdapter<HOLDER : RecyclerView.ViewHolder>(
    private val personalizeApi: PersonalizeApi?,
    val infoStatsPersonalize: InfoStatsPersonalize?
) : RecyclerView.Adapter<HOLDER>() {
    /**
     * Working list behind the adapter; null until `filterArticles` assigns a fresh list. Indexes
     * here are list indexes, which subclasses map to adapter positions through
     * `findRecyclerIndexByListIndex`.
     */
    protected var lstArticulos: MutableList<ArticuloBase>? = null
    /**
     * Built in `init` and handed to every `RielAdapter` created by `getRielAdapter`, so riel
     * clicks and list clicks share the same hit-and-open behavior.
     */
    protected var onItemClickListener: RielAdapter.OnItemClickListener? = null
    /**
     * Height and color of the leading `ArticuloAir` spacer; `setTopOverscroll` updates them and
     * `addOverscrolls` reads them when inserting the spacer.
     */
    private var topOverscroll = 0
    private var topOverscrollColor = 0
    private var botOverscrollColor = 0
    /**
     * Read from `R.string.idgrupo` in `init` and substituted into the article URL by
     * `fetchInfoFromWsNoticias` with `!!`, so that call needs `init` to have run.
     */
    private var idApp: String? = null
    /**
     * Set in `init` to the same action bar dimension as `topOverScroll`.
     */
    var toolBarH = 0
    /**
     * Chooses between the dark and light color pairs in `getColorHub`, `getTitleColor`,
     * `getSummaryColor` and `getBkgResId`; the public `setNightMode` and this protected setter
     * write the same field.
     */
    private var _nightMode = false
    protected fun get_nightMode(): Boolean {
        return _nightMode
    }

    protected fun set_nightMode(`val`: Boolean) {
        _nightMode = `val`
    }

    private var _readerMode = false
    protected fun get_readerMode(): Boolean {
        return _readerMode
    }

    protected fun set_readerMode(`val`: Boolean) {
        _readerMode = `val`
    }

    /**
     * Filled in `init` from `CierreApp.existeSubscripcion`.
     */
    private var existeSuscripcion = false
    protected fun getExisteSuscripcion(): Boolean {
        return existeSuscripcion
    }

    protected fun setExisteSuscripcion(existeSuscripcion: Boolean) {
        this.existeSuscripcion = existeSuscripcion
    }

    /**
     * True only when config `VAL_LIST_SHOW_MARGIN` equals "1" ignoring case, as read in `init`.
     */
    private var showTopOverscroll = false
    protected fun getShowTopOverscroll(): Boolean {
        return showTopOverscroll
    }

    protected fun setShowTopOverscroll(showTopOverscroll: Boolean) {
        this.showTopOverscroll = showTopOverscroll
    }

    /**
     * Section id; `shouldShowAd` puts it in the key that marks an ad as already shown.
     */
    private var idSeccion = 0
    protected fun getIdSeccion(): Int {
        return idSeccion
    }

    protected fun setIdSeccion(idSeccion: Int) {
        this.idSeccion = idSeccion
    }

    /**
     * Separate from `topOverscroll` at the top of the class: this one is set in `init` to the
     * action bar height, while the other holds the height given to `setTopOverscroll`.
     */
    private var topOverScroll = 0
    protected fun getTopOverScroll(): Int {
        return topOverScroll
    }

    protected fun setTopOverScroll(topOverScroll: Int) {
        this.topOverScroll = topOverScroll
    }

    protected var resizeIcons = false
    /**
     * Minimum text size in sp enforced by the `Style.Property` overload of `setText`; `init` reads
     * it from config with 16 passed as the default.
     */
    protected var fontFloor = 0
    /**
     * For hub colors the suffix matches the theme (dark is used in night mode), while for title
     * and summary colors the getters pick the opposite suffix, so text contrasts with the hub.
     */
    private var colorHubDark = 0
    protected fun getColorHubDark(): Int {
        return colorHubDark
    }

    protected fun setColorHubDark(colorHubDark: Int) {
        this.colorHubDark = colorHubDark
    }

    private var colorHubLight = 0
    protected fun getColorHubLight(): Int {
        return colorHubLight
    }

    protected fun setColorHubLight(colorHubLight: Int) {
        this.colorHubLight = colorHubLight
    }

    private var colorTitleLight = 0
    protected fun getColorTitleLight(): Int {
        return colorTitleLight
    }

    protected fun setColorTitleLight(colorTitleLight: Int) {
        this.colorTitleLight = colorTitleLight
    }

    private var colorTitleDark = 0
    protected fun getColorTitleDark(): Int {
        return colorTitleDark
    }

    protected fun setColorTitleDark(colorTitleDark: Int) {
        this.colorTitleDark = colorTitleDark
    }

    private var colorSummaryLight = 0
    protected fun getColorSummaryLight(): Int {
        return colorSummaryLight
    }

    protected fun setColorSummaryLight(colorSummaryLight: Int) {
        this.colorSummaryLight = colorSummaryLight
    }

    private var colorSummaryDark = 0
    protected fun getColorSummaryDark(): Int {
        return colorSummaryDark
    }

    protected fun setColorSummaryDark(colorSummaryDark: Int) {
        this.colorSummaryDark = colorSummaryDark
    }

    private var colorVeilDark = 0
    protected fun getColorVeilDark(): Int {
        return colorVeilDark
    }

    protected fun setColorVeilDark(colorVeilDark: Int) {
        this.colorVeilDark = colorVeilDark
    }

    private var colorVeilLight = 0
    protected fun getColorVeilLight(): Int {
        return colorVeilLight
    }

    protected fun setColorVeilLight(colorVeilLight: Int) {
        this.colorVeilLight = colorVeilLight
    }

    private var colorBreakingYellow = 0
    protected fun getColorBreakingYellow(): Int {
        return colorBreakingYellow
    }

    protected fun setColorBreakingYellow(colorBreakingYellow: Int) {
        this.colorBreakingYellow = colorBreakingYellow
    }

    private var downloadImageWidth = 0
    protected fun getDownloadImageWidth(): Int {
        return downloadImageWidth
    }

    protected fun setDownloadImageWidth(downloadImageWidth: Int) {
        this.downloadImageWidth = downloadImageWidth
    }

    /**
     * Derived in `init` as 0.66 of the width, e.g. a width of 1000 px gives 660 px; both values
     * are the default load size in `setImage`.
     */
    private var downloadImageHeight = 0
    protected fun getDownloadImageHeight(): Int {
        return downloadImageHeight
    }

    protected fun setDownloadImageHeight(downloadImageHeight: Int) {
        this.downloadImageHeight = downloadImageHeight
    }

    /**
     * `BORDER_THICKNESS_DP` (2 dp) converted to pixels in `init`.
     */
    private var borderSize = 0
    protected fun getBorderSize(): Int {
        return borderSize
    }

    protected fun setBorderSize(borderSize: Int) {
        this.borderSize = borderSize
    }

    /**
     * Height of the trailing `ArticuloAir` spacer, paired with `botOverscrollColor`.
     */
    private var bottomOverscroll = 0

    /**
     * Activar modo nocturno.
     * @param value true para activarlo.
     */
    fun setNightMode(value: Boolean) {
        this._nightMode = value
    }

    fun setReaderMode(value: Boolean) {
        this._readerMode = value
    }

    /**
     * Stores the values so the next `addOverscrolls` uses them, then patches the last list entry
     * in place and notifies the last adapter position; `setOverscroll` changes nothing unless that
     * entry is an `ArticuloAir`.
     */
    fun setBottomOverscroll(height: Int, color: Int) {
        bottomOverscroll = height
        botOverscrollColor = color
        if (Utilities.isNullorEmptyList(lstArticulos)) return
        val idx = lstArticulos!!.size - 1
        val adapterIdx = itemCount - 1
        setOverscroll(idx, adapterIdx, height, color)
    }

    fun setTopOverscroll(height: Int, color: Int) {
        // The height only grows, or resets through 0. With a current value of 120, a call with 80
        // is ignored, 200 is applied and 0 resets; the color changes only together with an
        // accepted height.
        if (height > topOverscroll || height == 0) {
            topOverscroll = height
            topOverscrollColor = color
            if (!Utilities.isNullorEmptyList(lstArticulos)) setOverscroll(0, 0, height, color)
        }
    }

    private fun setOverscroll(articIdx: Int, adapterIdx: Int, height: Int, color: Int) {
        // Mutates the existing spacer instead of replacing it; entries of any other type are left
        // untouched without notification.
        val base = lstArticulos!![articIdx]

        // Tipo de ArticuloAir
        if (base.tipo == ArticuloBase.TIPO_AIR) {
            val air = base as ArticuloAir
            air.height = height
            air.color = color
            notifyItemChanged(adapterIdx)
        }
    }

    /**
     * Obtener si el dataset tiene datos.
     *
     * @return boolean con el flag.
     */
    fun hasData(): Boolean {
        return !Utilities.isNullorEmptyList(lstArticulos)
    }

    /**
     * Reemplazar la lista de datos con una nueva.
     *
     * @param lstArticulos Nueva lista de datos.
     * @param header       Objeto con la informacion del header a insertar.
     * @param addRieles    Indica si el adaptador de rieles debe ser insertado.
     */
    abstract fun swapData(lstArticulos: List<ArticuloBase>?, header: Header?, addRieles: Boolean)

    /**
     * Sobreescribir este metodo para obtener el index de la posicion real en el adaptador de la posicion indicada en la lista de articulos.
     *
     * @param listIndex El index indicado.
     * @return Un Integer con la posicion del adaptador.
     */
    abstract fun findRecyclerIndexByListIndex(listIndex: Int): Int?
    protected fun init(ctx: Context) {
        // Items are identified by position only, so RecyclerView does not rely on `getItemId` when
        // `fetchInfoFromWsNoticias` replaces entries.
        setHasStableIds(false)
        val res = ctx.resources
        val dm = Utils.getDataManager(ctx)
        colorHubDark = ResourcesCompat.getColor(res, R.color.black, null)
        colorHubLight = ResourcesCompat.getColor(res, R.color.white, null)
        colorVeilDark = ResourcesCompat.getColor(res, R.color.hub_veil_dark, null)
        colorVeilLight = ResourcesCompat.getColor(res, R.color.hub_veil_light, null)
        colorTitleDark = ResourcesCompat.getColor(res, R.color.txt_primary_dark, null)
        colorTitleLight = ResourcesCompat.getColor(res, R.color.txt_primary_light, null)
        colorSummaryDark = ResourcesCompat.getColor(res, R.color.txt_secondary_dark, null)
        colorSummaryLight = ResourcesCompat.getColor(res, R.color.txt_secondary_light, null)
        colorBreakingYellow = ResourcesCompat.getColor(res, R.color.breaking_accent, null)
        downloadImageWidth = Utils.getDownloadImageWidth(Utils.IMAGE_SIZE_HUB, ctx)
        // Keeps a 100:66 aspect, e.g. 720 px wide gives 475 px high after truncation.
        downloadImageHeight = (downloadImageWidth * 0.66f).toInt()
        borderSize = Utils.dpToPx(BORDER_THICKNESS_DP.toDouble(), ctx)
        fontFloor = Utilities.coarseInt(dm.getConfig(Config.VAL_FONT_FLOOR), FONT_FLOOR_DEFAULT)
        // Riel injection is on only when the config string is exactly "1"; the fallback "0" leaves
        // it off.
        rielPortadaVideoEnabled =
            "1" == dm.getConfig(Config.VAL_RPV_ENABLED, DEF_RPV_ENABLED)
        // Upper bound on articles read per riel section in `loadRielFromDb`; 5 is passed as the
        // default.
        rpvMaxItems = Utilities.coarseInt(dm.getConfig(Config.VAL_RPV_MAX_ITEMS), DEF_RPV_MAX_ITEMS)
        existeSuscripcion = CierreApp.existeSubscripcion(ctx)
        // Action bar height in pixels, truncated from the float dimension.
        topOverScroll = ctx.getResources().getDimension(R.dimen.actionbar_size).toInt()
        toolBarH = topOverScroll
        showTopOverscroll = "1".equals(
            dm.getConfig(Config.VAL_LIST_SHOW_MARGIN),
            ignoreCase = true
        )

        idApp = ctx.getString(R.string.idgrupo)
        // Click handler: it first reports a click hit for the tapped article when it has a click
        // URL, then opens that article together with the whole converted list; a null `lstArts`
        // opens nothing.
        onItemClickListener = RielAdapter.OnItemClickListener { context, lstArts, position, extra ->
            val articulo = lstArts?.get(position)
            if (articulo != null) {
                // The hit is sent only when the article carries a click URL and
                // `infoStatsPersonalize` is present; `fetchInfoFromWsNoticias` is what sets these
                // URLs on personalized articles.
                val clickHitUrl = articulo.clickHitUrl
                if (clickHitUrl != null) {
                    infoStatsPersonalize?.sendClickHit(
                        articulo.clickUrlMethod,
                        clickHitUrl
                    )
                }
            }

            lstArts?.let {
                val anuncios = lstArts.filter {
                    val idfp = it.infostatsIdfp
                    idfp != null && idfp.contains("CMS") && !idfp.contains(
                        "CMS_202"
                    )
                }

                // The full list is passed along with the selected article, so the opened screen
                // receives its neighbors as well.
                Utils.open(context, lstArts[position].toContentArticle(), lstArts.toContentArticles(), extra)
            }
        }
    }

    /**
     * Filtrar la lista de articulos.
     * @param idCols
     */
    protected fun filterArticles(idCols: Int, lstArts: List<ArticuloBase>, showAds: Boolean) {
        // Rebuilds `lstArticulos` as a new list rather than editing the old one. It keeps an
        // article only when its position for `idCols` is at least 0, its size is above 0 and it is
        // not a blocked ad. A promo `Anuncio` passes even when `showAds` is false. Every article
        // needs a non-null `hubInfo`, which is dereferenced with `!!`.
        val lstFinal: MutableList<ArticuloBase> = ArrayList(lstArts.size)

        // Itera todos los articulos
        for (articulo in ArrayList(lstArts)) {
            val hubInfo = articulo.hubInfo
            val isAd = articulo is Anuncio && !articulo.isPromo
            val blockAd = !showAds && isAd
            val pos = hubInfo!!.getPosByCols(idCols)
            val size = hubInfo.getSizeByCols(idCols)
            if (pos >= 0 && size > 0 && !blockAd) {
                lstFinal.add(articulo)
            }
        }
        lstArticulos = lstFinal
    }

    /**
     * Ordenar la lista de articulos por su posicion para mantener un control sobre la posicion que ocupan en las vistas.
     * Funciona sobre lstArticulos
     */
    protected fun orderArticles(idCols: Int) {
        // Lists with zero or one entry are already ordered. `sortBy` is stable, so entries with
        // equal positions for `idCols` keep their relative order.
        if (lstArticulos == null || (lstArticulos?.size ?: 0) <= 1) return
        lstArticulos!!.sortBy { it.hubInfo!!.getPosByCols(idCols) }
    }

    /**
     * Insertar la imagen de header al inicio de la lista.
     * Funciona sobre lstArticulos.
     * @param header un [Header] con el header.
     */
    protected fun insertHeader(header: Header?): Boolean {
        // Returns false, leaving the list unchanged, when there is no header or it has no
        // background URL; otherwise the header becomes index 0 and every other entry shifts down
        // by one.
        if (header == null || Utilities.isNullorEmpty(header.bkgUrl)) return false
        val headerArt = ArticuloHeader(header)
        lstArticulos!!.add(0, headerArt)
        return true
    }

    /**
     * Verifica si se deben inyectar Rieles y los inserta al final de la lista para su posterior procesamiento.
     * @param context
     */
    protected fun insertRieles(context: Context) {
        // Builds a single `ArticuloRiel` titled "Programas" with one `ArticuloHeader` child per
        // program, each carrying a `GrVideo` with that program's feed URL, name and id. The riel
        // is appended last, and all its positions are set to the largest `hubInfo.pos` in the
        // list. Positions 3, 7 and 5 give 7, so a later stable sort keeps it after everything
        // below 7. An empty list yields 0.
        if (rielPortadaVideoEnabled) {
            val dm = Utils.getDataManager(context)
            val artRiel = ArticuloRiel()
            val lstChilds: MutableList<ArticuloBase> = ArrayList()
            for (programa in dm.programasRiel) {
                val header = Header()
                header.logoUrl = programa.logoUrl
                header.bkgUrl = programa.bkgUrl
                header.name = programa.nombre
                val artHead = ArticuloHeader(header)
                val grv = GrVideo()
                grv.feedUrl = programa.feedUrl
                grv.nombre = programa.nombre
                grv.idPrograma = programa.id
                artHead.grVideo = grv
                lstChilds.add(artHead)
            }
            artRiel.childs = lstChilds
            artRiel.titulo = "Programas"
            val hubInfo = HubInfo(ArticuloBase.TIPO_RIEL)
            var max = 0
            for (articulo in lstArticulos!!) {
                val hi = articulo.hubInfo
                // Uses the plain `pos` rather than `getPosByCols`, and every entry must have a
                // `hubInfo`.
                max = Math.max(max, hi!!.pos)
            }
            hubInfo.pos = max
            hubInfo.posA = max
            hubInfo.posB = max
            hubInfo.posC = max
            hubInfo.posD = max
            artRiel.hubInfo = hubInfo
            lstArticulos!!.add(artRiel)
        }
    }

    /**
     * Wraps the list in `ArticuloAir` spacers at both ends; call it only once per build, because
     * each call adds two more. It also records the first index that is neither a spacer nor an ad:
     * [Air, Anuncio, Nota, …, Air] gives 2. If no such entry exists, the previous value stays.
     * With the spacer at index 0, `setTopOverscroll` can patch it later.
     */
    fun addOverscrolls() {
        // Se agrega los overscrolls hasta al final y al inicio para listas.
        lstArticulos!!.add(0, ArticuloAir(topOverscroll, topOverscrollColor))
        lstArticulos!!.add(ArticuloAir(bottomOverscroll, botOverscrollColor))
        for (i in 0 until lstArticulos!!.size) {
            val tipo = lstArticulos!![i].tipo
            if (!(tipo == ArticuloBase.TIPO_AIR || tipo == ArticuloBase.TIPO_ANUNCIO)) {
                maxIndexToAddToolbarOverscroll = i
                break
            }
        }
    }

    /**
     * First list index holding real content, as computed by `addOverscrolls`; 0 until then.
     */
    var maxIndexToAddToolbarOverscroll = 0
    /**
     * Replaces the placeholder at list `index` with a downloaded article. The callback copies the
     * personalization fields (hit URLs and methods, recommendation id, free flags) onto the parsed
     * article, then writes it into the slot according to its `tipo`. Whether or not the download
     * succeeds, it maps `index` to an adapter position and notifies it. `ended` runs only when
     * that mapping is non-null.
     */
    fun fetchInfoFromWsNoticias(
        context: Context,
        idfp: String,
        index: Int,
        recommendationId: String? = null,
        clickUrl: String? = null,
        clickMethod: String = "get",
        impresionHitUrl: String? = null,
        impresionHitMethod: String = "get",
        free: Int = 0,
        freeReg: Int = 0,
        ended: (() -> Unit)? = null
    ) {
        // Configured base URL plus a path, e.g. idApp A1 and idfp 42 give
        // "elementocxense/A1?cxense=42" appended to the base.
        val url =
            Utils.getDataManager(context).getConfig(Config.URL_WS_ARTICULOS) +
                "elementocxense/[idApp]?cxense=[idfp]".replace("[idApp]", idApp!!).replace("[idfp]", idfp)
        Log.d(
            TAG,
            "[PersonalizeApi] fetchInfoFromWsNoticias() url:" + url
        )
        JsonDownloader().parser(WsNoticiasParser(context))
            .async(url, { success, data ->
                if (success == true) {
                    val result = data as Map<String, Any>?
                    val articulo = result?.get("article") as ArticuloBase
                    if (lstArticulos != null) {
                        // The placeholder's `index` field is saved so the replacing article keeps
                        // it; it is restored after the `when` below.
                        val savedIndex = lstArticulos!![index].index
                        Log.d(
                            TAG,
                            "[PersonalizeApi] Tipo: " + articulo.tipo
                        )

                        // Agrega la info personalizada al articulo
                        articulo.clickHitUrl = clickUrl
                        articulo.clickUrlMethod = clickMethod
                        articulo.impresionHitUrl = impresionHitUrl
                        articulo.impresionHitMethod = impresionHitMethod
                        articulo.recommendationId = recommendationId
                        articulo.libre = free
                        articulo.libreReg = freeReg
                        // Only `TIPO_NOTA` inherits the placeholder's `hubInfo`; the other types
                        // keep whatever `hubInfo` the parser produced. For an unknown `tipo` the
                        // placeholder stays, and the fields set above are lost with the parsed
                        // object.
                        when (articulo.tipo) {
                            ArticuloBase.TIPO_NOTA -> {
                                articulo.hubInfo = lstArticulos!![index].hubInfo
                                lstArticulos!![index] = articulo as Articulo
                            }

                            ArticuloBase.TIPO_VIDEO -> lstArticulos!![index] = articulo as ArticuloVideo
                            ArticuloBase.TIPO_GALERIA -> lstArticulos!![index] = articulo as Galeria
                            ArticuloBase.TIPO_AUDIO -> lstArticulos!![index] = articulo as ArticuloAudio
                            ArticuloBase.TIPO_WEB -> lstArticulos!![index] = articulo as ArticuloWeb
                            ArticuloBase.TIPO_OPINION -> lstArticulos!![index] = articulo as ArticuloOpinion
                            ArticuloBase.TIPO_HEADER -> lstArticulos!![index] = articulo as ArticuloHeader
                            ArticuloBase.TIPO_AIR -> lstArticulos!![index] = articulo as ArticuloAir

                            else -> Log.w(
                                TAG,
                                "Tipo desconocido, se queda como [PersonalizeApi]|[Cxense]"
                            )
                        }
                        lstArticulos!![index].index = savedIndex
                    }
                }
                // Runs on failure too, so the row is rebound even when nothing was replaced.
                val idxRv = findRecyclerIndexByListIndex(index)
                if (idxRv != null) {
                    notifyItemChanged(idxRv)
                    ended?.invoke()
                }
            })
    }

    /**
     * Obtener recomendaciones de PersonalizeApi y completar su informacion desde WsNoticias.
     * @param ctx Un contexto.
     */
    fun fetchCxData(ctx: Context?) {
        // Starts one recommendation request per `ArticuloPersonalize` entry that has both a
        // `personalizeApi` and a widget id; other entries are skipped. Each response triggers
        // `fetchInfoFromWsNoticias` for the same list slot. The requests run independently, so the
        // slots can be filled in any order.
        Log.i(
            TAG,
            "[PersonalizeApi]|[Cxense] fetchCxData()"
        )

        // Recorre toda la lista de articulos.
        var i = 0
        // i counts every entry, not only personalized ones, so index points directly into
        // lstArticulos.
        for (base: ArticuloBase in lstArticulos!!) {
            when(base) {
                is ArticuloPersonalize -> {
                    // The `cxense` payload of a personalized entry is cast to `CxWidgetContainer`
                    // to reach its widget id.
                    val personalize = base.cxense as CxWidgetContainer
                    if((personalizeApi != null) && (personalize.widgetId != null)) {
                        // Copies the loop counter into a `val` so the async callback sees this
                        // entry's index; capturing the `var i` would give its value at callback
                        // time.
                        val index = i
                        personalizeApi.getRecomendacion(personalize.widgetId!!, reftype = "portada"){
                            // Only the first recommended item is used; a null response or empty
                            // items only logs an error, and the placeholder stays.
                            val cxData = it?.items?.firstOrNull()
                            if(cxData != null){
                                Log.d(TAG,"[PersonalizeApi] fetchCxData() Respuesta es OK! id:" + cxData.articleid + "|title:" + cxData.title+ "|widgetId: "+personalize.widgetId)
                                // The free flags come from the placeholder, while the click data
                                // comes from the recommended item and the impression data from the
                                // response itself.
                                fetchInfoFromWsNoticias(
                                    ctx!!,
                                    cxData.articleid,
                                    index,
                                    cxData.recommendationId,
                                    cxData.hitClick,
                                    cxData.hitClickMethod,
                                    it!!.hitImpression,
                                    it.hitImpressionMethod,
                                    base.libre,
                                    base.libreReg
                                )
                            }else{
                                Log.e(
                                    TAG,
                                    "[PersonalizeApi] fetchCxData() Respuesta es null. widgetId: " + personalize.widgetId
                                )
                            }
                        }
                    }
                }
            }
            i++
        }
    }

    /* handy shortcuts */
    protected fun setTag(v: View?, tag: Any?) {
        // Null-tolerant shortcuts so binders can pass views that a layout may lack.
        v?.tag = tag
    }

    protected fun setOnClickListener(v: View?, ocListener: View.OnClickListener?) {
        v?.setOnClickListener(ocListener)
    }

    @JvmOverloads
    protected fun setText(v: TextView?, text: String?) {
        // Null or empty text hides the view with GONE and zero padding so it takes no space;
        // otherwise it shows the text.
        v?.let { 
            if (text.isNullOrEmpty()) {
                v.setPadding(0, 0, 0, 0)
                v.visibility = View.GONE
            } else {
                v.visibility = View.VISIBLE
                v.text = text
            }
        }
    }

    @JvmOverloads
    protected fun setText(
        v: TextView?,
        text: String?,
        txtColor: String?,
        bkgColor: String?
    ) {
        // Each attribute is applied only when its string is non-empty, so null leaves the view's
        // previous text or color, which matters for recycled rows. Colors go through
        // `Color.parseColor`, e.g. "#FF0000".
        if (v == null) return
        if (!Utilities.isNullorEmpty(text)) v.text = text
        if (!Utilities.isNullorEmpty(txtColor)) v.setTextColor(Color.parseColor(txtColor))
        if (!Utilities.isNullorEmpty(bkgColor)) v.setBackgroundColor(Color.parseColor(bkgColor))
    }

    @JvmOverloads
    protected fun setText(v: TextView?, text: String?, p: Style.Property?) {
        // Null or empty text returns without touching visibility. Blank text keeps the current
        // visibility, but its text is still set.
        if (v == null || text == null || text == "") return
        if (!text.isBlank()) {
            v.visibility = View.VISIBLE
        }
        // Text is rendered as HTML through `Utilities.fromHtml`.
        v.text = Utilities.fromHtml(text)
        if (p == null) return
        // The style size never goes below `fontFloor`: a property size of 12 with a floor of 16
        // gives 16 sp.
        val size = Math.max(p.size, fontFloor)
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        v.typeface = if (p.isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    protected fun setTextColor(v: TextView?, color: Int) {
        v?.setTextColor(color)
    }

    /**
     * Metodo que define la imagen a un ImageView exlusivo para los casos en los que no se corresponde a un articulo
     * @param v [ImageView] donde se colocara la imagen.
     * @param url [String] la URL de la imagen que se desea establecer.
     */
    protected fun setImage(v: ImageView?, url: String?) {
        // Without a URL, any pending Coil request on the view is disposed and the drawable is
        // cleared, so a recycled view neither keeps the old image nor receives a late one.
        if (v == null) return
        if (!Utilities.isNullorEmpty(url)) {
            Utilities.loadImage(v, url, null, downloadImageWidth, downloadImageHeight, true)
        } else {
            v.dispose()
            v.setImageDrawable(null)
        }
    }

    protected fun setImage(
        v: ImageView?,
        articulo: ArticuloBase?,
        cellW: Int,
        cellH: Int,
        idCols: Int
    ) {
        if (v == null) return
        // A missing article or image URL shows `R.drawable.dummy` through Coil.
        if (articulo == null || Utilities.isNullorEmpty(articulo.imagenUrl)) {
            val dummy = R.drawable.dummy
            val request = ImageRequest.Builder(v.context).data(dummy).target(v).build()
            Coil.imageLoader(v.context).enqueue(request)
        } else {
            val hub = articulo.hubInfo
            val colSpan = hub!!.getColSpanByCols(idCols)
            val rowSpan = hub.getRowSpanByCols(idCols)
            val tag = v.tag
            // A view tag containing `TAG_CIRCLE_IMAGE` marks a round image; its flag also goes to
            // `loadImage` as the last argument.
            val isCropped = tag != null && tag.toString().contains(TAG_CIRCLE_IMAGE)
            val isFotoAccent = articulo.tipoFormato != null && articulo.tipoFormato!!.contains("grande")

            //condición si es necesario un recorte:
            val adjustImage = colSpan != rowSpan || isCropped || isFotoAccent
            val w = if (adjustImage) cellW * colSpan else downloadImageWidth
            val h = if (adjustImage) cellH * rowSpan else downloadImageHeight
            Utilities.loadImage(
                v,
                articulo.imagenUrl,
                articulo.it,
                w,
                h,
                !adjustImage,
                isCropped
            ) //si no requiere ajuste encaja en el target.
        }
    }

    protected fun setVectorImage(v: ImageView?, res: Int) {
        if (v != null) {
            // A resource id of 0 clears the image instead of creating a drawable.
            val vector =
                if (res == 0) null else VectorDrawableCompat.create(v.resources, res, null)
            v.setImageDrawable(vector)
        }
    }

    protected fun setVisibility(v: View?, visibility: Int) {
        v?.visibility = visibility
    }

    protected fun setBkgRes(v: View?, res: Int) {
        v?.setBackgroundResource(res)
    }

    protected fun setBkgColor(v: View?, color: Int) {
        v?.setBackgroundColor(color)
    }

    // Sets view's background color to the one provided as a string, it
    // defaults to black if empty
    protected fun setBkgColor(v: View?, color: String?) {
        // Null or empty falls back to "#000000"; any other string must be parseable by
        // `Color.parseColor`.
        v?.setBackgroundColor(Color.parseColor(if (Utilities.isNullorEmpty(color)) "#000000" else color))
    }

    protected fun getTag(v: View?): String? {
        // The tag must be a String or null; any other type fails the cast.
        return v?.tag as String?
    }

    protected fun resize(v: View?, w: Int, h: Int) {
        if (v == null) return
        // Only positive sizes are applied, so 0 or a negative value keeps the current layout
        // dimension.
        if (w > 0) v.layoutParams.width = w
        if (h > 0) v.layoutParams.height = h
    }

    protected fun setStyles(context: Context, idCols: Int) {
        // Gives every article's `hubInfo` a style from the column set's styles. The "secundaria"
        // entry, or `Style.getStyle("Secundaria", "secundaria")` when missing, serves as the
        // default for names that are null, empty or absent from the map.
        val styles = Utils.getDataManager(context).getStyles(idCols)?.mapValues { it.value.toContentStyle() } ?: emptyMap()
        // define el estilo predeterminado
        val prop = if (styles.containsKey("secundaria")) styles["secundaria"] else Style.getStyle("Secundaria", "secundaria")
        for (articulo in lstArticulos!!) {
            val styleId = articulo.hubInfo!!.styleId
            val styleName = getStyleName(styleId)
            // `getStyleName` has no case for `TYPE_CXENSE`, so the name computed above is null.
            // The entry is switched to `TYPE_SECUNDARIA` with a null name, and a null name falls
            // to the default style below.
            if (styleId == TYPE_CXENSE) {
                articulo.hubInfo!!.styleId = TYPE_SECUNDARIA
                articulo.hubInfo!!.styleName = styleName
            }

            //prop predefinida
            if (!Utilities.isNullorEmpty(styleName)) {
                if (styles.containsKey(styleName)) {
                    articulo.hubInfo!!.style = styles[styleName]
                } else {
                    articulo.hubInfo!!.style = prop
                }
            } else {
                Log.w(
                    TAG,
                    "No existe estilo definido para el elemento " + articulo.titulo + ", se define el predeterminado " + prop
                )
                articulo.hubInfo!!.style = prop
            }
        }
    }

    protected fun getColorHub(): Int {
        // Night mode gives the dark hub color (black), day mode the white one.
        return if (this._nightMode) colorHubDark else colorHubLight
    }

    protected fun getTitleColor(): Int {
        // Night mode picks the light text color, so text stays readable on the dark hub.
        return if (this._nightMode) colorTitleLight else colorTitleDark
    }

    protected fun getSummaryColor(): Int {
        return if (this._nightMode) colorSummaryLight else colorSummaryDark
    }

    protected fun getBkgResId(): Int {
        // Day mode uses the bottom-shadow drawable; night mode uses `bkg_item_title`.
        var bkgResId = R.drawable.shadow_bottom_light
        if (this._nightMode) bkgResId = R.drawable.bkg_item_title
        return bkgResId
    }

    /**
     * Returns the same strings as the `STYLE_*` constants for the nine view types listed. Every
     * other type, including `TYPE_CXENSE`, `TYPE_HEADER` and `TYPE_BREAKING`, returns null.
     */
    private fun getStyleName(type: Int): String? {
        return when (type) {
            TYPE_PRINCIPAL -> "principal"

            TYPE_SECUNDARIA -> "secundaria"

            TYPE_RIEL -> "riel"

            TYPE_VIDEO_TV -> "videotv"

            TYPE_VIDEO_TV_PROGRAMA -> "videotvprograma"

            TYPE_VIDEO_TV_PRINCIPAL -> "videotvprincipal"

            TYPE_FOTONOTA -> "fotonota"

            TYPE_OPINION -> "opinion"

            TYPE_INCLUDE -> "include"

            else -> null
        }
    }

    /**
     * The `TYPE_*` values feed `getStyleName` and the `styleId` rewrite in `setStyles`.
     */
    companion object {
        const val TAG: String = "PortadaAdapter"

        /* adapter views */
        const val TYPE_PRINCIPAL: Int = 100

        const val TYPE_HEADER: Int = 10

        const val TYPE_LIST: Int = 30
        const val TYPE_SECUNDARIA: Int = 120
        const val TYPE_RIEL: Int = 140
        const val TYPE_AIR: Int = 1
        const val TYPE_VIDEO_TV: Int = 180
        const val TYPE_VIDEO_TV_PRINCIPAL: Int = 160
        const val TYPE_VIDEO_TV_PROGRAMA: Int = 170
        const val TYPE_FOTONOTA: Int = 110
        const val TYPE_OPINION: Int = 130
        const val TYPE_OPINION_PORTADA: Int = 134
        const val TYPE_INCLUDE: Int = 150
        const val TYPE_COMPOUND: Int = 255

        const val TYPE_SECUNDARIA_CARTON: Int = 122
        const val TYPE_RIEL_CXENSE: Int = 143
        const val TYPE_BREAKING: Int = 190
        const val TYPE_BREAKING_MOURNFUL: Int = 191
        const val TYPE_CXENSE: Int = 40
        const val TYPE_PRINCIPAL_LARGE: Int = 101
        const val TYPE_HEADER_OPINION: Int = 12

        const val STYLE_PRINCIPAL: String = "principal"
        const val STYLE_SECUNDARIA: String = "secundaria"
        const val STYLE_OPINION: String = "opinion"
        const val STYLE_VIDEOTV: String = "videotv"
        const val STYLE_VIDEOTVPROGRAMA: String = "videotvprograma"
        const val STYLE_VIDEOTVPRINCIPAL: String = "videotvprincipal"
        const val STYLE_FOTONOTA: String = "fotonota"
        const val STYLE_RIEL: String = "riel"
        const val STYLE_INCLUDE: String = "include"

        /* shared layout properties */
        const val BORDER_THICKNESS_DP: Int = 2

        /* font floor, we will always ensure this attribute is enforced */
        private const val FONT_FLOOR_DEFAULT = 16

        /* RPV */
        private const val DEF_RPV_ENABLED = "0"
        private const val DEF_RPV_MAX_ITEMS = 5

        /* other */
        const val TAG_CIRCLE_IMAGE: String = "circleImage"
        /**
         * Kept in the companion, so the shown-ad keys are shared by every adapter instance for the
         * life of the process.
         */
        val adsShowed: MutableList<String> = ArrayList()
    }

    /**
     * True from the start of `loadRielFromDb` until its queue is empty; while true,
     * `addToLoadList` only enqueues ids.
     */
    private var isLoading = false

    /* RPV */
    private var rielPortadaVideoEnabled = false
    private var rpvMaxItems = 0

    /**
     * Read and written by the loader on the main thread and by its callers, hence the
     * copy-on-write list.
     */
    private var lstIds: MutableList<Int?>? = CopyOnWriteArrayList()
    /**
     * One `RielAdapter` per section id, created lazily by `getRielAdapter`; `release` nulls it.
     */
    var hashAdapters: HashMap<Int?, RielAdapter?>? = HashMap()
    var onShouldRecreateActivity: (isSubscribed: Boolean) -> Unit = {}
    /**
     * Pops the queue head. -1 means the queue is empty, which includes the null queue left by
     * `release`, so the loader loop ends.
     */
    private fun getNextId(): Int {
        return if (!lstIds.isNullOrEmpty()) {
            lstIds!!.removeAt(0)!!
        } else {
            -1
        }
    }

    private fun addId(id: Int) {
        lstIds!!.add(id)
    }

    /**
     * Drains the id queue on the main thread, reads each section on IO and hands the articles to
     * each riel adapter on the main thread.
     */
    fun loadRielFromDb(ctx: Context) {
        // `isLoading` is set before launching, so ids added before the coroutine starts are only
        // queued, and the loop picks up anything added while it runs.
        isLoading = true
        CoroutineScope(Dispatchers.Main).launch {
            var currentId = getNextId()
            while (currentId != -1) {
                val id = currentId
                // The read runs off the main thread and is capped at `rpvMaxItems` articles per
                // section.
                var articulos = withContext(Dispatchers.IO) {
                    Utils.getDataManager(ctx).getArticulos(id, rpvMaxItems)
                }
                // Stops once release has cleared the collections.
                val adapters = hashAdapters ?: break
                // A section with no cached adapter only logs, and its articles are dropped.
                if (adapters.containsKey(currentId)) {
                    val adapter = adapters[currentId]
                    adapter!!.attachData(articulos)
                } else {
                    Log.e(TAG, "adapter not created")
                }
                currentId = getNextId()
            }
            isLoading = false
        }
    }

    /**
     * Starts a loader only when none is running; otherwise the running loop will reach this id.
     */
    fun addToLoadList(context: Context, idSeccion: Int) {
        addId(idSeccion)
        if (!isLoading) {
            loadRielFromDb(context)
        }
    }

    /**
     * Creates and caches a riel adapter the first time a section id is seen and queues its data
     * load. Later calls return the cached adapter without reloading, and ignore the size, video
     * and header arguments.
     */
    fun getRielAdapter(
        screenW: Int,
        idSeccion: Int,
        ctx: Context,
        grv: GrVideo?,
        headerBckgUrl: String?,
        headerLogoUrl: String?
    ): RielAdapter {
        var adapter = hashAdapters!![idSeccion]
        if (adapter == null) {
            adapter = RielAdapter(
                screenW,
                ctx,
                null,
                true,
                grv,
                headerBckgUrl,
                headerLogoUrl,
                idSeccion,
                onItemClickListener
            )
            hashAdapters!![idSeccion] = adapter
            addToLoadList(ctx, idSeccion)
        }
        return adapter
    }

    /**
     * Liberar recursos.
     */
    open fun release() {
        // After release, getRielAdapter and addToLoadList throw, because both collections become
        // null; a running loadRielFromDb stops.
        hashAdapters!!.clear()
        // Setting the collections to null is what makes a running `loadRielFromDb` stop at its
        // next check.
        hashAdapters = null
        lstIds!!.clear()
        lstIds = null
    }

    /**
     * Ads flagged `adShowAlways` always show. Other ads show only the first time their key is
     * seen, e.g. adType 3, section 12 and indexes [1, 4] give "3-12-1:4". Because `adsShowed` is
     * shared, a key already recorded by another adapter also returns false.
     */
    fun shouldShowAd(adConfig: Anuncio): Boolean {
        if (adConfig.adShowAlways) return true
        val entryId =
            adConfig.adType.toString() + "-" + idSeccion + "-" + adConfig.arrNexusIndex.joinToString(":")
        if (adsShowed.contains(entryId)) {
            return false
        }
        adsShowed.add(entryId)
        return true
    }
}
