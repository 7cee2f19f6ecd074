/*
 * Shows search results in a RecyclerView, choosing a card layout for each result from its CMS
 * element type, and opens the matching detail, video, gallery or web screen when a card is tapped.
 * A null entry in the list stands for a loading row. getItemViewType stores the current item's CMS
 * type in a shared field, and onCreateViewHolder then reads that field. onBindViewHolder casts
 * both the item and the holder by that same type, so the three methods must agree. Taps go through
 * onClick, which takes the position stored in the card's tag and routes it by tipoAdapter; on
 * TIPO_TODOS an incomplete result is first fetched again from the element endpoint before it is
 * routed.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

import com.tallevel.grdroid.customwebview.WebviewActivity
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.Busqueda
import com.tallevel.noticiasplay.objects.BusquedaResultados
import com.tallevel.noticiasplay.objects.BusquedaResultadosFoto
import com.tallevel.noticiasplay.objects.BusquedaResultadosFotogaleria
import com.tallevel.noticiasplay.objects.BusquedaResultadosImpreso
import com.tallevel.noticiasplay.objects.BusquedaResultadosOpinion
import com.tallevel.noticiasplay.objects.BusquedaResultadosTiempoReal
import com.tallevel.noticiasplay.objects.BusquedaResultadosVideo
import com.tallevel.noticiasplay.objects.Foto
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.parser.BusquedaParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle

import org.json.JSONException
import org.json.JSONObject

/**
 * tipoAdapter decides how onClick routes a tap, and palabra is sent as the search text when a
 * result must be completed; ctx is used only to convert the thumbnail size to pixels.
 */
class SearchResultsAdapter(ctx: Context, resultados: List<BusquedaResultados?>?, private val tipoAdapter: Int,
                           private val palabra: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    companion object {
        private const val TAG = "SearchResultsAdapter"

        /**
         * Returned for null entries; it lies outside the listed CMS values and
         * TYPE_CMS_TIEMPO_REAL_IMPRESO, so the progress holder gets its own pool.
         */
        private const val TYPE_PROGRESS = 1000

        /**
         * Values for tipoAdapter and for an item's tipoElementoBusqueda; onClick switches on
         * tipoAdapter, and the real-time CMS branches compare tipoElementoBusqueda with
         * TIPO_IMPRESO.
         */
        const val TIPO_TODOS = 0
        const val TIPO_IMPRESO = 1
        const val TIPO_TIEMPO_REAL = 2
        const val TIPO_FOTO = 3
        const val TIPO_FOTOGALERIA = 4
        const val TIPO_VIDEOS = 5
        const val TIPO_OPINION = 7
        const val TIPO_FOTOS_SOCIALES = 9
        const val TIPO_CMS_TIEMPO_REAL = 12
        /**
         * View type for real-time CMS items whose search type is TIPO_IMPRESO, so they get the
         * print layout and their own recycled holder pool.
         */
        private const val TYPE_CMS_TIEMPO_REAL_IMPRESO = -TIPO_CMS_TIEMPO_REAL
        /**
         * Values of an item's tipoElementoCMS, which drives layout, binding and the routing in
         * openTODOS. TIPO_CMS_FOTOS equals TIPO_FOTOS_SOCIALES, but the two are compared against
         * different fields.
         */
        const val TIPO_CMS_GRAFICO = 202
        const val TIPO_CMS_FOTOS = 9
        const val TIPO_CMS_FOTO = 8
        const val TIPO_CMS_FOTOCROP = 200
        const val TIPO_CMS_VIDEOS = 100
        const val TIPO_CMS_PROMO = 132
        const val TIPO_CMS_OPINION = 203
        const val TIPO_CMS_CARTON = 144
        /**
         * Shares 8 with TIPO_CMS_FOTO but is only used as the tipoElemento argument of openDetail
         * and the article factory, never compared with tipoElementoCMS.
         */
        const val TIPO_CARTON = 8

        /**
         * JSON keys of the request body built by getParamsJSON; INCLUDERS is always sent as true.
         */
        const val PRODUCTO = "producto"
        const val LUCENEID = "luceneId"
        const val TEXTO = "texto"
        const val INCLUDERS = "separarRedesSociales"
    }
    /**
     * Written by getItemViewType and read by onCreateViewHolder; it holds the CMS type of
     * whichever item was queried last, and is 0 until then.
     */
    private var tipoElementoCMS:  Int = 0

    /**
     * A null list becomes an empty one, so getItemCount and lookups never see null; the entries
     * themselves may still be null for the progress row.
     */
    private var resultados: List<BusquedaResultados?> = resultados ?: ArrayList<BusquedaResultados?>()

    /**
     * Thumbnail size in pixels, 130 by 90 dp, passed to Utilities.getTransformedURL in loadImage.
     */
    private val imgWidth: Int = Utils.dpToPx(130.0, ctx)
    private val imgHeight: Int = Utils.dpToPx(90.0, ctx)

    /**
     * Uses viewType only for the progress row and the print real-time case; for every other case
     * it switches on tipoElementoCMS. Example: for an item with CMS type 100, getItemViewType
     * stores 100, so a video card with SearchResultsVideosViewHolder is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_PROGRESS) {
            view = inflater.inflate(R.layout.item_search_progressbar, parent, false)
            holder = ProgressViewHolder(view)
        } else {
            when (tipoElementoCMS) {
                TIPO_CMS_VIDEOS -> {
                    view = inflater.inflate(R.layout.item_search_videos, parent, false)
                    holder = SearchResultsVideosViewHolder(view)
                }
                TIPO_CMS_FOTO, TIPO_CMS_FOTOS, TIPO_CMS_FOTOCROP, TIPO_CMS_CARTON -> {
                    view = inflater.inflate(R.layout.item_search_fotos, parent, false)
                    holder = SearchResultsFotosViewHolder(view)
                }
                // The layout here follows the item's tipoElementoBusqueda through its view type,
                // as onBindViewHolder does. The binding for this CMS type still uses soft casts.
                TIPO_CMS_TIEMPO_REAL -> if (viewType == TYPE_CMS_TIEMPO_REAL_IMPRESO) {
                    view = inflater.inflate(R.layout.item_search_impreso, parent, false)
                    holder = SearchResultsImpresoViewHolder(view)
                } else {
                    view = inflater.inflate(R.layout.item_search_web, parent, false)
                    holder = SearchResultsWebViewHolder(view)
                }
                // Promo and graphic items share the web card; onBindViewHolder also shows its link
                // icon for them.
                TIPO_CMS_PROMO, TIPO_CMS_GRAFICO -> {
                    view = inflater.inflate(R.layout.item_search_web, parent, false)
                    holder = SearchResultsWebViewHolder(view)
                }
                // Opinion reuses the web layout, but its holder leaves out the summary and icon
                // views.
                TIPO_CMS_OPINION -> {
                    view = inflater.inflate(R.layout.item_search_web, parent, false)
                    holder = SearchResultsOpinionViewHolder(view)
                }
                else -> {
                    Log.w(TAG, "tipoElementoCMS unknown: $tipoElementoCMS")
                    view = inflater.inflate(R.layout.item_search_web, parent, false)
                    holder = SearchResultsWebViewHolder(view)
                }
            }
        }
        return holder
    }

    // Remembers the CMS type of the last queried item so onCreateViewHolder can pick the layout
    override fun getItemViewType(position: Int): Int {
        return if (resultados[position] == null) TYPE_PROGRESS else {
            // onCreateViewHolder reads this field instead of its viewType argument, so it relies
            // on getItemViewType having just been called for the position being created. Returning
            // the CMS type also keys the recycled holder pool by that type, with print real-time
            // items apart.
            tipoElementoCMS = resultados[position]!!.tipoElementoCMS
            // Example: tipoElementoCMS 12 with tipoElementoBusqueda 1 returns -12, and
            // onCreateViewHolder inflates the print card; with tipoElementoBusqueda 2 it returns
            // 12 and the web card is inflated.
            if (tipoElementoCMS == TIPO_CMS_TIEMPO_REAL && resultados[position]!!.tipoElementoBusqueda == TIPO_IMPRESO)
                TYPE_CMS_TIEMPO_REAL_IMPRESO else tipoElementoCMS
        }
    }

    /**
     * Null entries bind nothing. Each branch repeats the CMS switch of onCreateViewHolder, so a
     * holder reaches the branch written for its class as long as the item at that position keeps
     * the type it had when the holder was created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (resultados[position] != null) {
            Log.i(TAG, "tipoElementoCMS: " + resultados[position]!!.tipoElementoCMS)
            when (resultados[position]!!.tipoElementoCMS) {
                TIPO_CMS_VIDEOS -> {
                    // Hard casts: an item of type 100 must be a BusquedaResultadosVideo and the
                    // holder a video holder, otherwise a ClassCastException is thrown.
                    val resultadosVideo: BusquedaResultadosVideo = resultados[position] as BusquedaResultadosVideo
                    val videosHolder: SearchResultsVideosViewHolder = holder as SearchResultsVideosViewHolder
                    videosHolder.tvTitulo.text = resultadosVideo.titulo
                    videosHolder.tvSeccion.text = resultadosVideo.seccion
                    videosHolder.tvFecha.text = resultadosVideo.fechaPublicacion
                    videosHolder.tvResumen.text = resultadosVideo.resumen
                    // The listener is the adapter itself, and the tag keeps the bound position for
                    // onClick to look up; both are set again on every bind of a recycled card.
                    videosHolder.cvVideos.setOnClickListener(this)
                    videosHolder.cvVideos.tag = position
                    loadImage(videosHolder.ivPhoto, resultadosVideo.urlImagen, resultadosVideo.it)
                }
                TIPO_CMS_FOTO, TIPO_CMS_FOTOS, TIPO_CMS_FOTOCROP, TIPO_CMS_CARTON -> {
                    // All four photo CMS types must be BusquedaResultadosFotogaleria, the same
                    // class openGallery expects.
                    val resultadosFoto: BusquedaResultadosFotogaleria = resultados[position] as BusquedaResultadosFotogaleria
                    val fotosHolder: SearchResultsFotosViewHolder = holder as SearchResultsFotosViewHolder
                    fotosHolder.tvTitulo.text = resultadosFoto.titulo
                    fotosHolder.tvSeccion.text = resultadosFoto.seccion
                    fotosHolder.tvFecha.text = resultadosFoto.fechaPublicacion
                    fotosHolder.tvResumen.text = resultadosFoto.resumen
                    fotosHolder.cvFotos.setOnClickListener(this)
                    fotosHolder.cvFotos.tag = position
                    loadImage(fotosHolder.ivPhoto, resultadosFoto.urlImagen, resultadosFoto.it)
                }
                TIPO_CMS_TIEMPO_REAL -> {
                    when (resultados[position]!!.tipoElementoBusqueda) {
                        TIPO_IMPRESO -> {
                            // If the item is not a BusquedaResultadosImpreso, the bind stops here
                            // and the holder is left as it was.
                            val resultadosImpreso: BusquedaResultadosImpreso =
                                    resultados[position] as? BusquedaResultadosImpreso ?: return
                            val impresoHolder: SearchResultsImpresoViewHolder? = holder as? SearchResultsImpresoViewHolder
                            // The row is hidden when the holder has another class. Setting VISIBLE
                            // otherwise matters because a recycled holder may have been hidden by
                            // an earlier bind.
                            holder.itemView.visibility = if (impresoHolder != null) View.VISIBLE else View.GONE
                            impresoHolder?.tvTitulo?.text = resultadosImpreso.titulo
                            impresoHolder?.tvDetalle?.text = resultadosImpreso.resumen
                            impresoHolder?.tvSeccion?.text = resultadosImpreso.seccion
                            impresoHolder?.tvFecha?.text = resultadosImpreso.fechaPublicacion
                            impresoHolder?.cvImpreso?.setOnClickListener(this)
                            impresoHolder?.cvImpreso?.tag = position
                            // loadImage runs only when a print holder is present, so the photo of
                            // a hidden row is neither loaded nor hidden.
                            impresoHolder?.ivPhoto?.let {
                                loadImage(it, resultadosImpreso.urlImagen, resultadosImpreso.it)
                            }
                        }
                        else -> {
                            // Same pattern as the print branch: a wrong item class returns early,
                            // and a holder of another class hides the row.
                            val resultadosWeb: BusquedaResultadosTiempoReal =
                                    resultados[position] as? BusquedaResultadosTiempoReal ?: return
                            val webHolder: SearchResultsWebViewHolder? = holder as? SearchResultsWebViewHolder
                            holder.itemView.visibility = if (webHolder != null) View.VISIBLE else View.GONE
                            webHolder?.tvTitulo?.text = resultadosWeb.titulo
                            webHolder?.tvSeccion?.text = resultadosWeb.seccion
                            webHolder?.tvFecha?.text = resultadosWeb.fechaPublicacion
                            webHolder?.tvResumen?.text = resultadosWeb.resumen
                            webHolder?.cvWeb?.setOnClickListener(this)
                            webHolder?.cvWeb?.tag = position
                            webHolder?.ivPhoto?.let {
                                loadImage(it, resultadosWeb.urlImagen, resultadosWeb.it)
                            }
                        }
                    }
                }
                TIPO_CMS_PROMO, TIPO_CMS_GRAFICO -> {
                    val resultadosTiempoReal: BusquedaResultadosTiempoReal = resultados[position]
                            as BusquedaResultadosTiempoReal
                    val webHolder: SearchResultsWebViewHolder = holder as SearchResultsWebViewHolder
                    webHolder.tvTitulo.text = resultadosTiempoReal.titulo
                    webHolder.tvSeccion.text = resultadosTiempoReal.seccion
                    webHolder.tvFecha.text = resultadosTiempoReal.fechaPublicacion
                    webHolder.tvResumen.text = resultadosTiempoReal.resumen
                    webHolder.cvWeb.setOnClickListener(this)
                    webHolder.cvWeb.tag = position
                    loadImage(webHolder.ivPhoto, resultadosTiempoReal.urlImagen, resultadosTiempoReal.it)
                    // Promo, graphic and unknown-type cards show the link icon. The real-time web
                    // branch leaves the icon as the layout sets it, and those holders come from a
                    // separate pool keyed by view type.
                    webHolder.ivIcon.visibility = View.VISIBLE
                }
                TIPO_CMS_OPINION -> {
                    val resultadoOpinion: BusquedaResultadosOpinion = resultados[position]
                            as BusquedaResultadosOpinion
                    val opinionHolder: SearchResultsOpinionViewHolder = holder as SearchResultsOpinionViewHolder
                    // Only the opinion title is parsed as HTML; the other texts are set as plain
                    // strings.
                    opinionHolder.tvTitulo.text = Utilities.fromHtml(resultadoOpinion.titulo)
                    opinionHolder.tvSeccion.text = resultadoOpinion.seccion
                    opinionHolder.tvFecha.text = resultadoOpinion.fechaPublicacion
                    opinionHolder.cvOpinion.setOnClickListener(this)
                    opinionHolder.cvOpinion.tag = position
                    loadImage(opinionHolder.ivPhoto, resultadoOpinion.urlImagen, resultadoOpinion.it)
                }
                else -> {
                    // Assumes any unknown CMS type is a BusquedaResultadosTiempoReal bound to a
                    // web holder; both casts throw otherwise.
                    Log.w(TAG, "tipoElementoCMS unknown: " + resultados[position]!!.tipoElementoCMS)
                    val resultadosTiempoReal: BusquedaResultadosTiempoReal = resultados[position]
                            as BusquedaResultadosTiempoReal
                    val webHolder: SearchResultsWebViewHolder = holder as SearchResultsWebViewHolder
                    webHolder.tvTitulo.text = resultadosTiempoReal.titulo
                    webHolder.tvSeccion.text = resultadosTiempoReal.seccion
                    webHolder.tvFecha.text = resultadosTiempoReal.fechaPublicacion
                    webHolder.tvResumen.text = resultadosTiempoReal.resumen
                    webHolder.cvWeb.setOnClickListener(this)
                    webHolder.cvWeb.tag = position
                    loadImage(webHolder.ivPhoto, resultadosTiempoReal.urlImagen, resultadosTiempoReal.it)
                    webHolder.ivIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Includes null progress entries.
     */
    override fun getItemCount(): Int {
        return this.resultados.size
    }

    /**
     * Reacts only to views with id cvContainer, the card id that every holder looks up. Routing
     * follows tipoAdapter, not the clicked item's type, except for TIPO_TODOS and
     * TIPO_FOTOS_SOCIALES, which route each item by its own CMS type; any other tipoAdapter value,
     * such as TIPO_TIEMPO_REAL, opens nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.cvContainer) {
            val ctx: Context = v.context
            // The tag holds the position set in onBindViewHolder. Only bound cards carry a
            // listener, so the progress row never reaches the !! checks below.
            val resultado: BusquedaResultados? = resultados[v.tag as Int]
            when (tipoAdapter) {
                TIPO_TODOS -> {
                    // Entries here may be partial, so completeArticleTodos may fetch the full
                    // entry first.
                    completeArticleTodos(ctx, resultado!!)
                }
                TIPO_IMPRESO -> {
                    openDetail(ctx, resultado!!, TIPO_IMPRESO)
                }
                TIPO_VIDEOS -> {
                    openVideo(ctx, resultado!!)
                }
                TIPO_FOTOGALERIA, TIPO_FOTO -> {
                    openGallery(ctx, resultado!!)
                }
                TIPO_FOTOS_SOCIALES -> {
                    // Social photo results are routed by their own CMS type without being
                    // completed first.
                    openTODOS(ctx, resultado!!)
                }
                TIPO_OPINION -> {
                    // TIPO_CARTON makes openDetail ask the factory for that article type and fill
                    // it as ArticuloOpinion when one comes back.
                    openDetail(ctx, resultado!!, TIPO_CARTON)
                }
            }
        }
    }

    /**
     * A null argument keeps the current list. Either way every card is redrawn, which also
     * refreshes the position tags used by onClick.
     */
    fun swapData(resultados: List<BusquedaResultados?>?) {
        this.resultados = resultados ?: this.resultados
        notifyDataSetChanged()
    }

    /**
     * Holder for the web card, used for promo, graphic, real-time non-print and unknown types.
     */
    private class SearchResultsWebViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvWeb: CardView = itemView.findViewById(R.id.cvContainer)
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivWebImage)
        val tvTitulo: TextView= itemView.findViewById(R.id.tvTituloWeb)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccionWeb)
        val tvFecha: TextView = itemView.findViewById(R.id.tvFechaWeb)
        val tvResumen: TextView = itemView.findViewById(R.id.tvResumenWeb)
        val ivIcon: ImageView = itemView.findViewById(R.id.url_icon)
    }

    /**
     * Holder for the print card, used only for real-time items whose search type is TIPO_IMPRESO.
     */
    private class SearchResultsImpresoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvImpreso: CardView = itemView.findViewById(R.id.cvContainer)
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivImpresoImage)
        val tvDetalle: TextView = itemView.findViewById(R.id.tvDetalleImpreso)
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTituloImpreso)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccionImpreso)
        val tvFecha: TextView = itemView.findViewById(R.id.tvFechaImpreso)
        val ivIcon: ImageView = itemView.findViewById(R.id.url_icon_impreso)
    }

    /**
     * Holder for the photo card, shared by the four photo CMS types.
     */
    private class SearchResultsFotosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvFotos: CardView = itemView.findViewById(R.id.cvContainer)
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivImageFotos)
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTituloFotos)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccionFotos)
        val tvFecha: TextView = itemView.findViewById(R.id.tvFechaFotos)
        val tvResumen: TextView = itemView.findViewById(R.id.tvResumenFotos)
    }

    private  class SearchResultsVideosViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvVideos: CardView = itemView.findViewById(R.id.cvContainer)
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivImageVideos)
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTituloVideos)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccionVideos)
        val tvFecha: TextView = itemView.findViewById(R.id.tvFechaVideos)
        val tvResumen: TextView = itemView.findViewById(R.id.tvResumenVideos)
    }

    /**
     * Reads the same view ids as SearchResultsWebViewHolder because opinion cards inflate the web
     * layout; the summary and icon views are not bound.
     */
    private class SearchResultsOpinionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvOpinion: CardView = itemView.findViewById(R.id.cvContainer)
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivWebImage)
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTituloWeb)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccionWeb)
        val tvFecha: TextView = itemView.findViewById(R.id.tvFechaWeb)
    }

    /**
     * Holds the progress bar layout; nothing is bound to it.
     */
    private class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * With a null or empty url the image view is hidden. Otherwise the view is made visible again,
     * since a recycled card may have been hidden, and the url is rewritten by
     * Utilities.getTransformedURL for the 130 by 90 dp size and the given it value. Coil's loader
     * shows R.drawable.dummy until the image loads into iv.
     */
    private fun loadImage(iv: ImageView, url: String?, it: String?) {
        if (!Utilities.isNullorEmpty(url)) {
            iv.visibility = View.VISIBLE
            val newURL: String? = Utilities.getTransformedURL(iv.context, url, it, imgWidth, imgHeight)
            val imageLoader: ImageLoader = Coil.imageLoader(iv.context)
            val request: ImageRequest = ImageRequest.Builder(iv.context)
                    .data(newURL)
                    .target(iv)
                    .placeholder(R.drawable.dummy)
                    .build()
            imageLoader.enqueue(request)
        } else {
            iv.visibility = View.GONE
        }
    }

    /**
     * Builds the request body for one search element: luceneId identifies the element, texto
     * carries the search word, and the product comes from a string resource. A JSONException is
     * only logged, and the object is returned with whatever keys were put before it.
     */
    private fun getParamsJSON(ctx: Context, luceneId: String?, texto: String?, idProducto: Int): JSONObject {
        val json: JSONObject = JSONObject()
        try {
            json.put(LUCENEID, luceneId)
            json.put(PRODUCTO, ctx.resources.getString(R.string.busqueda_idProducto))
            json.put(TEXTO, texto)
            json.put(INCLUDERS, true)
        } catch (e: JSONException) {
            Log.e(TAG, "getParamsJSON() Exception: " + e.message)
        }
        return json
    }

    /**
     * A result marked complete opens at once. Otherwise a fresh Busqueda is filled by
     * BusquedaParser from the element endpoint named in the config, sent with this result's
     * luceneId and the search word, and the callback opens the first parsed result. If no result
     * comes back, nothing opens, and the callback ignores both of its arguments.
     */
    private fun completeArticleTodos(ctx: Context, br: BusquedaResultados) {
        if (!br.isCompletedInfo()) {
            val b: Busqueda = Busqueda(0)
            JsonDownloader().parser(BusquedaParser(0, b)).
                body(getParamsJSON(ctx, br.luceneId, palabra, br.idProducto))
                    .async(Utils.getDataManager(ctx).getConfig(Config.URL_WS_BUSQUEDA_ELEMENTO),
                    { _, _ -> if (b.resultados.size > 0) openTODOS(ctx, b.resultados[0]) })
        } else {
            openTODOS(ctx, br)
        }
    }

    /**
     * Routes a result by its CMS type, mirroring the layout choice: videos go to the player, promo
     * and graphic to a web view of urlMedia, photo types to the gallery, and real-time and opinion
     * to the article detail. Unknown types are only logged.
     */
    private fun openTODOS(ctx: Context, br: BusquedaResultados) {
        when (br.tipoElementoCMS) {
            TIPO_CMS_VIDEOS -> {
                openVideo(ctx, br)
            }
            TIPO_CMS_PROMO, TIPO_CMS_GRAFICO -> {
                // Hard cast: promo and graphic results must be BusquedaResultadosTiempoReal.
                val urlMedia: String? = (br as BusquedaResultadosTiempoReal).urlMedia
                val titulo: String? = br.titulo
                openWeb(ctx, urlMedia, titulo)
            }
            TIPO_CMS_FOTO, TIPO_CMS_FOTOS, TIPO_CMS_FOTOCROP, TIPO_CMS_CARTON -> {
                openGallery(ctx, br)
            }
            TIPO_CMS_TIEMPO_REAL -> {
                // A real-time result from print opens as print, so openDetail reads its
                // BusquedaResultadosImpreso fields.
                when (br.tipoElementoBusqueda) {
                    TIPO_IMPRESO -> {
                        openDetail(ctx, br, TIPO_IMPRESO)
                    }
                    else -> {
                        openDetail(ctx, br, TIPO_TIEMPO_REAL)
                    }
                }
            }
            TIPO_CMS_OPINION -> {
                openDetail(ctx, br, TIPO_CARTON)
            }
            else -> {
                Log.w(TAG, "openTODOS() tipoElementoCMS unknown: " + br.tipoElementoCMS)
            }
        }
    }

    /**
     * Turns a search result into a one-article list for DetailActivity. tipoElemento picks both
     * the article class from the factory and the result subclass that supplies body, author and
     * image; the callers pass TIPO_IMPRESO, TIPO_TIEMPO_REAL or TIPO_CARTON.
     */
    private fun openDetail(ctx: Context, br: BusquedaResultados, tipoElemento: Int) {
        val tipowss: String =
        if (Utilities.isNullorEmpty(br.tipowss)) "0" else br.tipowss!!
        // The id is the text after the first slash, or the whole string when there is no slash.
        // Example: tipowss "abc/1234" gives "1234", and a missing tipowss gives "0". id.toInt()
        // below throws NumberFormatException when this text is not a number.
        val id: String = if (!Utilities.isNullorEmpty(tipowss)) tipowss.substring(tipowss.indexOf('/') + 1, tipowss.length) else "0"
        val art: ArticuloBase?
        if (tipoElemento == TIPO_CARTON) {
            art = ArticuloBase.createArticle(TIPO_CARTON)
        } else {
            art = ArticuloBase.createArticle(TIPO_IMPRESO)
        }
        // A null from the factory means no screen is opened.
        if (art != null) {
            art.id = id.toInt()
            art.tipowss = tipowss
            // The detail title is preferred, and the list title is used when the detail title is
            // null or empty.
            art.titulo = if (Utilities.isNullorEmpty(br.tituloDetalle)) br.titulo else br.tituloDetalle
            art.tituloDetalle = br.tituloDetalle
            art.resumen = br.resumen
            art.categoria = br.seccion
            art.fechaPub = br.fechaPublicacion
            art.urlCanonica = br.urlCanonica
            art.cxSiteIndex = br.cxSiteIndex
            art.libre = if (br.isLibre()) 1 else 0
            art.libreReg = br.libreReg
            // Only an Articulo gets the CMS type here; the opinion branch below sets it on
            // ArticuloOpinion.
            val isArticulo: Boolean = art is Articulo
            if (isArticulo) {
                (art as Articulo).tipoElemento = br.tipoElementoCMS
            }

            art.idProducto = br.idProducto
            // Missing stats values become empty strings rather than null.
            art.infostatsFechapub = if (Utilities.isNullorEmpty(br.infostatsFechapub)) "" else br.infostatsFechapub
            art.infostatsIdfp = if (!Utilities.isNullorEmpty(br.infostatsIdfp)) br.infostatsIdfp else ""
            // Each branch needs both the matching tipoElemento and the matching article class, and
            // hard-casts the result to the subclass that carries texto and autor; a result of
            // another class throws ClassCastException.
            when {
                (tipoElemento == TIPO_CMS_PROMO || tipoElemento == TIPO_CMS_GRAFICO || tipoElemento == TIPO_TIEMPO_REAL) && isArticulo -> {
                    val brtr: BusquedaResultadosTiempoReal = br as BusquedaResultadosTiempoReal
                    val artt: Articulo = art as Articulo
                    artt.imagenUrl = brtr.urlImagen
                    artt.texto = brtr.texto
                    artt.autor = brtr.autor
                    // prime is a one-photo list built from the result's image, title and it.
                    artt.prime = getPrime(brtr.urlImagen, brtr.titulo, brtr.it)
                    artt.ciudad = brtr.ciudad
                    artt.lstIncludeRS = brtr.includeRS
                }
                tipoElemento == TIPO_IMPRESO && isArticulo -> {
                    val artt: Articulo = art as Articulo
                    val brtr: BusquedaResultadosImpreso = br as BusquedaResultadosImpreso
                    artt.prime = getPrime(brtr.urlImagen, brtr.titulo, brtr.it)
                    artt.texto = brtr.texto
                    artt.autor = brtr.autor
                    // The print detail image comes from resourceURL, not from urlImagen.
                    artt.imagenUrlDetalle = brtr.resourceURL
                }
                tipoElemento == TIPO_CARTON && art is ArticuloOpinion -> {
                    val artt: ArticuloOpinion = art as ArticuloOpinion
                    val brtr: BusquedaResultadosOpinion = br as BusquedaResultadosOpinion
                    artt.texto = brtr.texto
                    artt.autor = brtr.autor
                    artt.origen = brtr.origen
                    artt.tipoElemento = brtr.tipoElementoCMS
                    artt.imagenUrl = brtr.urlImagen
                }
            }
            val listaDetalles: ArrayList<ArticuloBase> = ArrayList()
            listaDetalles.add(art)
            // The list holds only this article, and the byte flag is 2 when tipowss fell back to
            // "0", 0 otherwise.
            DetailActivity.open(listaDetalles, art, ctx, -1, (if (tipowss == "0") 2 else 0).toByte(), false)
        }
    }

    /**
     * Both casts are hard: the result must be a BusquedaResultadosVideo whose video is a
     * MediaVideo.
     */
    private fun openVideo(ctx: Context, br: BusquedaResultados) {
        val video: MediaVideo = (br as BusquedaResultadosVideo).video as MediaVideo
        MediaActivity.openVideo(ctx, video, "buscador")
    }

    private fun openWeb(ctx: Context, urlMedia: String?,  titulo: String?) {
        // urlMedia!! throws NullPointerException when the result has no media url.
        WebviewActivity.openWeb(urlMedia!!, ctx, titulo,  false)
    }

    /**
     * Builds a Galeria from the result's photo list, copies the stats and free-access fields, and
     * opens it at index 0. Each Foto takes its url, its title as caption, its it value and its
     * tipowss. A null or empty photo list opens nothing, and any exception, a failed cast
     * included, is only logged.
     */
    private fun openGallery(ctx: Context, br: BusquedaResultados) {
        try {
            val resFotogaleria: BusquedaResultadosFotogaleria = br as BusquedaResultadosFotogaleria
            val fotos: List<BusquedaResultadosFoto>? = resFotogaleria.fotos
            if (!Utils.isNullorEmptyList(fotos)) {
                val elements: ArrayList<Foto> = ArrayList()
                val max: Int = fotos!!.size
                for (i in 0 until max) {
                    val foto: BusquedaResultadosFoto = fotos[i]
                    val f: Foto = buildFoto(foto.urlMedia, foto.titulo, foto.it)
                    f.tipowss = foto.tipoWSS
                    elements.add(f)
                }
                val g: Galeria = Galeria(elements.toTypedArray<Foto?>())
                g.infostatsFechapub = (br as BusquedaResultadosFotogaleria).infostatsFechapub
                g.infostatsIdfp = (br as BusquedaResultadosFotogaleria).infostatsIdfp
                // isLibre() is stored as 1 or 0, as in openDetail.
                g.libre = if((br as BusquedaResultadosFotogaleria).isLibre()) 1 else 0
                g.libreReg = (br as BusquedaResultadosFotogaleria).libreReg
                GalleryActivity.open(ctx, g.toContentArticle(), 0, false, false)
            }
        } catch (e: Exception) {
            Log.e(TAG, "openGallery() " + e.message)
        }
    }

    /**
     * Both callers pass the result's title as the pie caption.
     */
    private fun buildFoto(imgUrl: String?, pie: String?, it:String?): Foto {
        val elem: Foto = Foto()
        elem.imageUrl = imgUrl
        elem.pie = pie
        elem.it = it
        return elem
    }

    /**
     * Always returns a one-element list.
     */
    private fun getPrime(imgUrl: String?, pie: String?, it: String?): List<MediaElement> {
        val prime: ArrayList<MediaElement> = ArrayList<MediaElement>()
        prime.add(buildFoto(imgUrl, pie, it))
        return prime
    }

}
