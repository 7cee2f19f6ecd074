/*
 * Feeds a RecyclerView with article cards built from a list of ArticuloBase items. The list is
 * either passed in directly or fetched for an ArticuloRiel from the Personalize API or from
 * Cxense. The first two constructors take a prepared list and may insert an ArticuloHeader at the
 * front when a GrVideo is supplied. The third collapses its container to zero height, fills the
 * list in a network callback, stores it in riel.childs and then restores the height. Binding
 * writes each adapter position into view tags, and the shared click listeners built in
 * setupListeners read those tags back.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cxense.CxWidget
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloHeader
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.objects.GrVideo
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class RielAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Width in pixels given to every inflated item container; the header and icon sizes are
     * derived from it.
     */
    private var width: Int = 0
    /**
     * When non-null, a header is inserted at the front of the list, and getItemViewType turns
     * every non-header item into TYPE_TV_PROGRAMA.
     */
    private var headerGrVideo: GrVideo? = null
    private var idPortada: Int = 0

    /**
     * Target size passed to Utilities.loadImage for thumbnails; the height is 66% of the width, so
     * a width of 600 gives a height of 396.
     */
    private var downloadImageWidth: Int = 0
    private var downloadImageHeight: Int = 0

    private var onItemClickListener: OnItemClickListener? = null
    private var ocListener: View.OnClickListener? = null
    private var oclGrVideo: View.OnClickListener? = null
    private var oclPortadaOpinion: View.OnClickListener? = null

    /**
     * Backing list for every position lookup. In the third constructor it stays null until a
     * network response arrives, unless riel.childs already holds Personalize items.
     */
    internal var lstArticulos: MutableList<ArticuloBase>? = null
    private var iconSize: Int = 0

    private var sizeIconFree: Int = 0

    private var isSubscriptionAvailable: Boolean = false

    /**
     * Receives the whole list plus the clicked position, so the handler can page through
     * neighbouring articles.
     */
    fun interface OnItemClickListener {
        fun onItemClick(
            ctx: Context,
            lstArticulos: List<ArticuloBase>?,
            pos: Int,
            idPortada: Int
        )
    }

    constructor(
        width: Int,
        ctx: Context,
        lstArticulos: MutableList<ArticuloBase>?,
        resizeIcon: Boolean,
        headerGrVideo: GrVideo?,
        headerImg: String?,
        logoUrl: String?,
        idPortada: Int,
        onItemClickListener: OnItemClickListener?
    ) {
        this.width = width
        this.headerGrVideo = headerGrVideo
        // A non-null argument is kept as the same list object, so the header added below is
        // inserted into the caller's list, not into a copy.
        this.lstArticulos = lstArticulos ?: mutableListOf()
        this.idPortada = idPortada
        this.onItemClickListener = onItemClickListener
        downloadImageWidth = Utils.getDownloadImageWidth(Utils.IMAGE_SIZE_HUB, ctx)
        downloadImageHeight = (downloadImageWidth * 0.66F).toInt()

        // shouldAddHeader reads the fields set above, so headerGrVideo and lstArticulos must be
        // assigned before this check.
        if (shouldAddHeader()) {
            val header = ArticuloHeader().apply {
                hubInfo = HubInfo(ArticuloBase.TIPO_HEADER)
                headerUrl = headerImg
                this.logoUrl = logoUrl
                grVideo = headerGrVideo
            }
            this.lstArticulos?.add(0, header)
        }

        // With width 500, iconSize becomes 100 when resizeIcon is true; otherwise it is 0, and
        // resize then leaves the layout's own size alone.
        iconSize = if (resizeIcon) (width * 0.2).toInt() else 0
        // With width 500, this is 150 and is applied only to the width of the free-access badge.
        sizeIconFree = (width * 0.3).toInt()
        isSubscriptionAvailable = CierreApp.existeSubscripcion(ctx)
        // Listeners are created once per adapter and shared by every holder; they read the
        // position from the clicked view's tag.
        setupListeners()
    }

    /**
     * Convenience constructor with no header video, header image or logo, so shouldAddHeader is
     * false and no header is inserted.
     */
    constructor(
        width: Int,
        ctx: Context,
        lstArticulos: MutableList<ArticuloBase>?,
        resizeIcon: Boolean,
        idPortada: Int,
        onItemClickListener: OnItemClickListener?
    ) : this(
        width,
        ctx,
        lstArticulos,
        resizeIcon,
        null,
        null,
        null,
        idPortada,
        onItemClickListener
    )

    /**
     * Builds the adapter for a rail whose content is downloaded on demand. idPortada is not set
     * here and keeps its default of 0.
     */
    constructor(
        container: ViewGroup?,
        riel: ArticuloRiel,
        width: Int,
        onItemClickListener: OnItemClickListener?,
        headerGrVideo: GrVideo?,
        personalizeApi: PersonalizeApi?,
        infoStatsPersonalize: InfoStatsPersonalize?,
        libre: Int,
        libreReg: Int
    ) {
        // Listeners are set up before the early return below, so reused rails still respond to
        // clicks.
        isSubscriptionAvailable = CierreApp.existeSubscripcion(container?.context)
        setupListeners()
        this.onItemClickListener = onItemClickListener
        this.width = width
        this.headerGrVideo = headerGrVideo

        // riel.childs is filled by the callbacks below, so a rail that has already been downloaded
        // reuses its cached Personalize items and skips both the network call and the container
        // collapse.
        if (!Utilities.isNullorEmptyList(riel.childs) && riel.childs?.get(0) is ArticuloPersonalize) {
            this.lstArticulos = riel.childs?.toMutableList()
            return
        }

        // The current height is saved and the container is shrunk to 0. It is restored only when a
        // response fills the list, so an empty or failed response leaves the rail collapsed.
        containerHeigth = container!!.layoutParams.height
        container.layoutParams.height = 0

        if (personalizeApi != null) {
            val widgetId = riel.widgetId
            if (widgetId != null) {
                // Only taken when the rail has a widgetId; without one, nothing is requested and
                // the container stays at height 0.
                personalizeApi.getRecomendacion(widgetId, null, null, "portada") { dto ->
                    Log.d(TAG, "Se descarga riel con Personalize API: $dto")
                    if (dto == null) {
                        Log.w(TAG, "Respuesta con Personalize API:null")
                        return@getRecomendacion
                    }

                    val context = container.context
                    val dataManager = Utils.getDataManager(context)
                    // URL template with bracketed placeholders, handed to setUrlArticulo together
                    // with the idgrupo string for each item that has an idfp.
                    val urlApiArticuloBase =
                        dataManager.getConfig(Config.URL_WS_ARTICULOS) + "elementocxense/[idApp]?cxense=[idfp]"

                    // The list is replaced, not appended to, so each response fully defines the
                    // rail's contents.
                    lstArticulos = mutableListOf()

                    for (item in dto.items) {
                        val articulo = ArticuloPersonalize(item)
                        when {
                            // Items whose idfp starts with OPINION_PREFIX get an upper-cased
                            // author and the opinion style; all other items take their style from
                            // their own tipo.
                            articulo.infostatsIdfp?.startsWith(OPINION_PREFIX) == true -> {
                                if (!Utilities.isNullorEmpty(articulo.autor)) {
                                    articulo.autor = articulo.autor?.uppercase()
                                }
                                articulo.hubInfo = HubInfo(ArticuloBase.TIPO_OPINION)
                            }

                            else -> articulo.hubInfo = HubInfo(articulo.tipo)
                        }

                        val idfp: String? = articulo.infostatsIdfp
                        if (!Utilities.isNullorEmpty(urlApiArticuloBase) && !Utilities.isNullorEmpty(
                                idfp
                            )
                        ) {
                            articulo.setUrlArticulo(
                                urlApiArticuloBase,
                                context.getString(R.string.idgrupo)
                            )
                        }
                        // Tracking data for click hits and recommendation is copied only on this
                        // Personalize path; the Cxense path below does not set it.
                        articulo.clickHitUrl = item.hitClick
                        articulo.clickUrlMethod = item.hitClickMethod
                        articulo.recommendationId = item.recommendationId
                        // bindArticle compares libre to 1 to decide whether the free-access badge
                        // is shown.
                        articulo.libre = libre
                        articulo.libreReg = libreReg
                        lstArticulos?.add(articulo)
                    }

                    // Caching the list in the riel lets a later adapter built for the same riel
                    // take the early-return path above.
                    riel.childs = lstArticulos
                    notifyDataSetChanged()
                    // Restored only after notifyDataSetChanged, so the rail becomes visible
                    // already holding its items.
                    container.layoutParams.height = containerHeigth
                    Log.i(
                        TAG,
                        "[PersonalizeApi] Se llama intenta enviar hit de impresion para riel: " +
                                "widgetId:" + riel.widgetId + "|titulo:" + riel.titulo + "|id:" + riel.id
                    )
                    // The impression hit is sent only after the items are in place, and only when
                    // the response was not null.
                    infoStatsPersonalize?.sendHitImpresion(dto.hitImpressionMethod, dto.hitImpression)
                }
            }
        } else {
            // Fallback when no Personalize API is available: the widget is requested from Cxense
            // using the rail's widgetId and canonical URL.
            GRCxense.getWidget(
                container.context, riel.widgetId, riel.cannonicalUrl,
                object : GRCxense.WidgetListener {

                    override fun onWidgetResponse(lstWidgets: List<CxWidget>?, tag: Any?) {
                        // A null or empty widget list changes nothing, so the container stays
                        // collapsed.
                        if (!Utilities.isNullorEmptyList(lstWidgets)) {
                            val context = container.context
                            val dataManager = Utils.getDataManager(context)
                            val urlApiArticuloBase =
                                dataManager.getConfig(Config.URL_WS_ARTICULOS) +
                                        "elementocxense/[idApp]?cxense=[idfp]"

                            lstArticulos = mutableListOf()
                            for (cxArticulo in lstWidgets!!) {
                                val articulo = ArticuloPersonalize(cxArticulo)
                                when {
                                    articulo.infostatsIdfp?.startsWith(OPINION_PREFIX) == true -> {
                                        if (!Utilities.isNullorEmpty(articulo.autor)) {
                                            articulo.autor = articulo.autor?.uppercase()
                                        }
                                        articulo.hubInfo = HubInfo(ArticuloBase.TIPO_OPINION)
                                    }

                                    else -> articulo.hubInfo = HubInfo(articulo.tipo)
                                }

                                val idfp: String? = articulo.infostatsIdfp
                                if (!Utilities.isNullorEmpty(urlApiArticuloBase) &&
                                    !Utilities.isNullorEmpty(idfp)
                                ) {
                                    articulo.setUrlArticulo(
                                        urlApiArticuloBase,
                                        context.getString(R.string.idgrupo)
                                    )
                                }
                                lstArticulos?.add(articulo)
                            }
                            riel.childs = lstArticulos
                            notifyDataSetChanged()
                            container.layoutParams.height = containerHeigth
                        }
                    }
                },
                null
            )
        }
    }

    /**
     * Property initializers run before any constructor body, so this 0 is set before the third
     * constructor stores the real height.
     */
    private var containerHeigth: Int = 0

    /**
     * Appends items to the current list and ignores an empty argument. If lstArticulos is still
     * null, the addAll is skipped through the safe call.
     */
    fun attachData(lstArticulos: List<ArticuloBase>) {
        if (lstArticulos.isNotEmpty()) {
            this.lstArticulos?.addAll(lstArticulos)
            notifyDataSetChanged()
        }
    }

    private fun shouldAddHeader(): Boolean {
        // Prevents a second header when the same list object is passed in again with a header
        // already at index 0.
        return headerGrVideo != null && (lstArticulos!!.isEmpty() || lstArticulos!![0].tipo != ArticuloBase.TIPO_HEADER)
    }

    private fun setupListeners() {
        // Opens the clicked article. bindArticle stores the container's position as an Int tag.
        ocListener = View.OnClickListener { v ->
            val position = v.tag as Int
            onItemClickListener?.onItemClick(v.context, lstArticulos, position, idPortada)
        }

        // Used by the header container, the category label and imgMore. It acts only when the item
        // at that position has a GrVideo with a non-empty feedUrl.
        oclGrVideo = View.OnClickListener { v ->
            val position = v.tag as Int
            val video = lstArticulos!![position].grVideo

            if (video != null && !Utilities.isNullorEmpty(video.feedUrl)) {
                MainActivity.Intents.loadPortada(v.context, 3, video.idPrograma, video.feedUrl, video.nombre)
            }
        }

        // Opinion taps carry a String tag such as "circleImage|5": the text after the last "|"
        // gives "5", which is parsed to position 5, with 0 passed as the fallback.
        oclPortadaOpinion = View.OnClickListener { v ->
            var tag = v.tag as String
            val idx = tag.lastIndexOf("|")
            if (idx >= 0) {
                tag = tag.substring(idx + 1)
            }
            val position: Int = Utilities.coarseInt(tag, 0)
            val articulo: ArticuloBase = lstArticulos!![position]
            // Only ArticuloOpinion items open the opinion cover; other item types ignore the tap.
            if (articulo is ArticuloOpinion) {
                MainActivity.Intents.openPortadaOpinion(
                    v.context,
                    idPortada,
                    articulo.feedUrl
                )
            }
        }
    }

    private fun setVisibility(v: View?, visibility: Int) {
        if (v != null) {
            v.visibility = visibility
        }
    }

    private fun setText(txt: TextView?, text: String?) {
        if (txt != null) {
            // Empty text clears the view and hides it with GONE, so recycled views do not show
            // stale text and take no space; non-empty text is passed through Utilities.fromHtml.
            txt.text = if (Utilities.isNullorEmpty(text)) "" else Utilities.fromHtml(text)
            txt.visibility = if (Utilities.isNullorEmpty(text)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Category variant: the text is not HTML-converted and visibility is left untouched. Colors
     * are applied only when given, so a recycled view keeps its previous colors if the item has
     * none.
     */
    private fun setText(txt: TextView?, text: String?, colorTxt: String?, colorBkg: String?) {
        if (txt != null) {
            txt.text = if (Utilities.isNullorEmpty(text)) "" else text
            if (!Utilities.isNullorEmpty(colorTxt)) {
                txt.setTextColor(Color.parseColor(colorTxt))
            }
            if (!Utilities.isNullorEmpty(colorBkg)) {
                txt.setBackgroundColor(Color.parseColor(colorBkg))
            }
        }
    }

    private fun setVectorDrawable(iv: ImageView?, resId: Int) {
        if (iv != null) {
            // A resource id of 0 means the item has no media icon: the view is hidden and its
            // drawable cleared.
            val isValidDrawable = resId != 0
            iv.visibility = if (isValidDrawable) View.VISIBLE else View.GONE
            iv.setImageDrawable(
                if (isValidDrawable) {
                    VectorDrawableCompat.create(iv.resources, resId, null)
                } else {
                    null
                }
            )
        }
    }

    private fun setImage(iv: ImageView?, url: String?, imgWidth: Int, imgHeight: Int) {
        if (iv == null) {
            return
        }

        // A missing URL hides the view and drops its drawable, so a recycled holder does not keep
        // the previous item's image.
        if (Utilities.isNullorEmpty(url)) {
            iv.visibility = View.GONE
            iv.setImageDrawable(null)
        } else {
            iv.visibility = View.VISIBLE
            Coil.imageLoader(iv.context).enqueue(
                ImageRequest.Builder(iv.context)
                    .data(url)
                    .target(iv)
                    .build()
            )
        }
    }

    private fun resize(v: View?, w: Int, h: Int) {
        if (v != null) {
            // A size of 0 or less leaves that dimension as the layout defined it; for example,
            // resize(v, 150, 0) changes only the width.
            if (w > 0) v.layoutParams.width = w
            if (h > 0) v.layoutParams.height = h
        }
    }

    override fun getItemCount(): Int {
        return lstArticulos?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Every item must carry hubInfo. Its styleId doubles as the view type, matching the TYPE_
        // constants below.
        val styleId = lstArticulos!![position].hubInfo!!.styleId

        return if (headerGrVideo != null && styleId != TYPE_HEADER) {
            TYPE_TV_PROGRAMA
        } else {
            styleId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TYPE_SECUNDARIA and TYPE_CXENSE share a layout, and any style without its own branch,
        // TYPE_TV included, falls back to item_riel_tv.
        val layoutId: Int = when (viewType) {
            TYPE_OPINION -> R.layout.hub_style_opinion_riel
            TYPE_SECUNDARIA, TYPE_CXENSE -> R.layout.hub_style_secundaria
            TYPE_HEADER -> R.layout.hub_style_header_riel
            TYPE_TV_PROGRAMA -> R.layout.item_video_tv_programa
            else -> R.layout.item_riel_tv
        }

        val holder = NotaHolder(
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        )
        // All cards take the adapter's fixed width and fill the rail's height, whatever size the
        // XML layout specifies.
        holder.container.layoutParams.width = width
        holder.container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is recomputed here rather than taken from the holder, so the header check
        // follows the same headerGrVideo rule used when the holder was created.
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader(holder as NotaHolder, position)
        } else {
            bindArticle(holder as NotaHolder, position)
        }
    }

    private fun bindHeader(viewHolder: NotaHolder, position: Int) {
        // With width 500, the header images use 300 pixels, which is 60% of the card width.
        val realWidth = (width * 0.6F).toInt()
        val headerArticle = lstArticulos!![position] as ArticuloHeader
        val hasSecondaryImage = !Utilities.isNullorEmpty(headerArticle.logoUrl)

        viewHolder.txtTitulo?.text = headerArticle.name
        // The title is shown only when there is no logo image to stand in for it.
        viewHolder.txtTitulo?.visibility = when {
            hasSecondaryImage -> View.GONE
            else -> View.VISIBLE
        }
        viewHolder.imgSecondaryImage?.layoutParams?.width = realWidth

        // The header container uses the video listener, which opens the program cover for this
        // item's GrVideo.
        viewHolder.container.tag = position
        viewHolder.container.setOnClickListener(oclGrVideo)

        setImage(viewHolder.imgThumb, headerArticle.headerUrl, realWidth, realWidth)
        setImage(
            viewHolder.imgSecondaryImage,
            headerArticle.logoUrl,
            realWidth,
            realWidth
        )
    }

    private fun bindArticle(viewHolder: NotaHolder, position: Int) {
        var bkgColor: Int
        val articulo: ArticuloBase = lstArticulos!![position]
        val hasVideo = articulo.grVideo != null
        // The free-access badge appears only for items with libre equal to 1 when no subscription
        // exists on the device.
        val isResourceFree = !isSubscriptionAvailable && articulo.libre == 1
        val imagenUrl = articulo.imagenUrl
        val titulo = articulo.titulo
        val categoria = articulo.categoria

        // Black is the default background, replaced only for opinion items below.
        bkgColor = ContextCompat.getColor(viewHolder.container.context, R.color.black)

        when {
            //#special: Si es opinion, bkg gris claro o oscuro:
            articulo.tipo == ArticuloBase.TIPO_OPINION -> {
                // Opinion cards alternate by position: even positions (0, 2, …) get the light gray
                // and odd positions the dark gray.
                bkgColor = if (position % 2 == 0) {
                    Color.parseColor(COLOR_BKG_LIGHT)
                } else {
                    Color.parseColor(COLOR_BKG_DARK)
                }

                // The photo and author open the opinion cover only when the item has a feedUrl;
                // the "circleImage|" tag also tells loadImage below to draw a circular image.
                if (viewHolder.imgThumb != null && !Utilities.isNullorEmpty((articulo as ArticuloOpinion).feedUrl)) {
                    viewHolder.imgThumb.tag = "circleImage|$position"
                    viewHolder.imgThumb.setOnClickListener(oclPortadaOpinion)
                    viewHolder.txtAutor?.tag = "circleImage|$position"
                    viewHolder.txtAutor?.setOnClickListener(oclPortadaOpinion)
                }
            }
            //#special: Columnas de opinion alternan gris claro y oscuro
            articulo.infostatsIdfp?.startsWith(OPINION_PREFIX) == true -> {
                bkgColor = if (position % 2 == 0) {
                    Color.parseColor(COLOR_BKG_LIGHT)
                } else {
                    Color.parseColor(COLOR_BKG_DARK)
                }
            }
        }

        viewHolder.container.setBackgroundColor(bkgColor)
        // The position stored here is what ocListener hands to onItemClick.
        viewHolder.container.tag = position
        viewHolder.container.setOnClickListener(ocListener)

        setText(viewHolder.txtTitulo, titulo)
        setText(viewHolder.txtResumen, articulo.resumen)
        setText(viewHolder.txtAutor, articulo.autor)
        setText(viewHolder.txtHour, articulo.fechaPub)

        setVisibility(viewHolder.imgPlecaVideo, View.GONE)
        setVisibility(viewHolder.imgMore, if (hasVideo) View.VISIBLE else View.GONE)

        setVisibility(
            viewHolder.imgFotos,
            if (articulo.totalFotogalerias < 1) View.GONE else View.VISIBLE
        )
        setVisibility(
            viewHolder.imgVideos,
            if (articulo.totalVideos < 1) View.GONE else View.VISIBLE
        )

        setVectorDrawable(viewHolder.imgPlecaMedia, articulo.mediaIcon)
        resize(viewHolder.imgPlecaMedia, iconSize, iconSize)

        setVisibility(viewHolder.imgMoreFreeAccess, if (isResourceFree) View.VISIBLE else View.GONE)
        resize(viewHolder.imgMoreFreeAccess, sizeIconFree, 0)

        // Category styling and the video click targets are wired only in layouts that have a
        // category label.
        if (viewHolder.txtCategoria != null) {
            val hubInfo: HubInfo = articulo.hubInfo!!
            setText(
                viewHolder.txtCategoria,
                categoria,
                hubInfo.textColor,
                hubInfo.color
            )
            viewHolder.txtCategoria.tag = position
            viewHolder.txtCategoria.setOnClickListener(oclGrVideo)
            viewHolder.imgMore?.tag = position
            viewHolder.imgMore?.setOnClickListener(oclGrVideo)
        }

        if (!Utilities.isNullorEmpty(imagenUrl)) {
            Utilities.loadImage(
                viewHolder.imgThumb,
                imagenUrl,
                articulo.it,
                downloadImageWidth,
                downloadImageHeight,
                true,
                (viewHolder.imgThumb!!.tag as? String)?.startsWith("circleImage|") == true
            )
        } else {
            // With no URL, any pending Coil request is cancelled and the image cleared, so a late
            // response cannot fill a recycled view.
            viewHolder.imgThumb!!.dispose()
            viewHolder.imgThumb!!.setImageDrawable(null)
        }
    }

    /**
     * container is required in every layout; the other views are nullable because each of the
     * inflated layouts holds only some of them.
     */
    private class NotaHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: ViewGroup = v.findViewById(R.id.container_item)
        val imgThumb: ImageView? = v.findViewById(R.id.img_item_thumb)
        val imgPlecaMedia: ImageView? = v.findViewById(R.id.img_hub_play)
        val imgPlecaVideo: ImageView? = v.findViewById(R.id.img_item_pleca_video)
        val imgSecondaryImage: ImageView? = v.findViewById(R.id.img_header_icon)
        val imgMoreFreeAccess: ImageView? = v.findViewById(R.id.img_item_free_access)
        val txtAutor: TextView? = v.findViewById(R.id.txt_item_author)
        val txtCategoria: TextView? = v.findViewById(R.id.txt_item_category)
        val txtTitulo: TextView? = v.findViewById(R.id.txt_item_title)
        val txtResumen: TextView? = v.findViewById(R.id.txt_item_summary)
        val txtHour: TextView? = v.findViewById(R.id.txt_item_hour)
        val imgMore: ImageView? = v.findViewById(R.id.img_item_more)
        val imgFotos: ImageView? = v.findViewById(R.id.img_fotos)
        val imgVideos: ImageView? = v.findViewById(R.id.img_videos)
    }

    /**
     * The view-type values are compared with hubInfo.styleId, so they must match the style ids
     * carried by the items.
     */
    companion object {
        const val TYPE_HEADER = 10
        const val TYPE_CXENSE = 40
        const val TYPE_SECUNDARIA = 120
        const val TYPE_OPINION = 130
        const val TYPE_TV = 170
        const val TYPE_TV_PROGRAMA = 180

        const val TAG = "RielAdapter"
        private const val COLOR_BKG_LIGHT = "#E1E1E1"
        private const val COLOR_BKG_DARK = "#CECECE"
        private const val LOGO_FACTOR = .6F
        /**
         * Prefix of infostatsIdfp that marks an item as an opinion column, both when the list is
         * built and when cards are colored.
         */
        private const val OPINION_PREFIX = "CMS_203"
    }
}
