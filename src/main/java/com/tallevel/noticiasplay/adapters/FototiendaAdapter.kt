package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.objects.Fototienda
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.noticiasplay.parser.VideoFotoTiendaParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Adaptador para RecyclerView do Grid de Fototienda.
 *
 * Este código exemplifica
 * 1. el uso basico de un adaptador de recycler view
 * 2. Usar Downloader y Coil.
 * 3. Parsers
 *
 */
class FototiendaAdapter(
    private val ctx: Context,
    cols: Int
) : RecyclerView.Adapter<FototiendaAdapter.ViewHolder>() {

    /**
     * Thumbnails are requested at 40% of one column's width. For example, a 1080px screen with 3
     * columns gives 1080 / 3 = 360, and 360 * 0.40 = 144px.
     */
    private val thumbWidth: Int = (Screen.getWidth(ctx) / cols * 0.40).toInt()

    /**
     *  Referencia a la lista de objetos con datos cargados de un DataManager externo
     */
    private var lstFototiendaElements: List<Fototienda>? = null

    /**
     * Listener que abre la imagen seleccionada en una activity tipo galería.
     * O abre el video en un Reproductor (MediaActivity).
     */
    private var ocListener: View.OnClickListener? = null

    // Objeto clase Video para guardar el contenido de un video
    private val mVideo = Video()

    /**
     * The listener must exist before onCreateViewHolder attaches it to containers.
     */
    init {
        initListeners()
    }

    /**
     * Configuración para que el ancho de la celda en onBindViewHolder
     * se adapte al ancho total en el 'loading al final' del RecyclerView. (Progressbar at bottom).
     */
    fun getColSpan(pos: Int): Int {
        // The loading row spans all columns so it sits across the bottom of the grid. Every other
        // row takes one cell.
        return if (getItemViewType(pos) == TYPE_PROGRESS) SPAN_ALL else SPAN_SINGLE
    }

    /**
     * This keeps the given reference without copying and redraws everything. Passing null empties
     * the grid, since getItemCount then returns 0.
     */
    fun swapData(lista: List<Fototienda>?) {
        lstFototiendaElements = lista
        notifyDataSetChanged()
    }

    /**
     * Inicializa los escuchadores de eventos.
     */
    private fun initListeners() {
        ocListener = View.OnClickListener { v ->
            val mFototienda: Fototienda? = lstFototiendaElements?.get((v.tag) as Int)
            if (TIPO_VIDEO.equals(mFototienda?.tipoElemento, ignoreCase = true)) {
                val query: String = Utils.getDataManager(v.context).getConfig(Config.URL_WS_ARTICULOS) +
                        "videolocal/" + mFototienda?.folio + "/" + v.context.getString(R.string.idgrupo)

                // mVideo is one shared instance that the parser fills. The player opens only when
                // the download succeeds; on failure nothing is shown.
                JsonDownloader().parser(VideoFotoTiendaParser(mVideo)).async(query, { ok, msg ->
                    if (ok) {
                        MediaActivity.openVideo(ctx, mVideo, "fototienda")
                    }
                })
            }
            else {
                lstFototiendaElements?.let {
                    // The whole list goes to the gallery and the tapped position is the start
                    // index, so gallery indexes must match adapter positions.
                    GalleryActivity.open(v.context, Galeria(Utils.fototiendaToFoto(it)), v.tag as Int, true, false, false)
                }
            }

                // These hits are sent for every tap, video or photo. For videos they go out before
                // the async download finishes.
                Utils.sendInfostats(v.context, "121", "Desarrollomovil_41", null)
                val username: String =
                    Utils.getDataManager(v.context).getConfig(Config.CX_USERNAME)
                val siteGroupID: String =
                    Utils.getDataManager(v.context).getConfig(Config.CX_SITEGROUP_ID)
                GRCxense.sendCXenseHit(
                    username, "api&user&CXENSE_API_KEY_PLACEHOLDER", siteGroupID,
                    mFototienda?.urlCanonica, Utilities.getReffpUser(v.context),
                    v.context.getString(R.string.idgrupo)
                )



        }
    }

    /**
     * Define la vista interna del viewHolder.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var viewType: Int = 0
        var container: ViewGroup? = null
        var imgThumb: ImageView? = null
        var imgMediaIcon: ImageView? = null
        var txtSeccionFecha: TextView? = null
        var txtCaptions: TextView? = null
        var txtEvento: TextView? = null

        init {
            // Progress and ad layouts have no R.id.container, so for them every field stays null.
            // The bind code relies on safe calls for that.
            if (v.findViewById<View>(R.id.container) != null) {
                // si se cargó ese item de layout, entoces se están usando estos campos en el binding.
                container = v.findViewById(R.id.container)
                imgThumb = v.findViewById(R.id.foto_img_thumbnail)
                imgMediaIcon = v.findViewById(R.id.foto_img_play)
                txtSeccionFecha = v.findViewById(R.id.foto_txt_seccion_fecha)
                txtCaptions = v.findViewById(R.id.foto_txt_captions)
                txtEvento = v.findViewById(R.id.foto_txt_evento)
            }
        }
    }

    /**
     * Carga de imagenes utilizando Coil.
     */
    private fun loadImage(iv: ImageView?, url: String?) {
        // A null or empty URL sets the placeholder directly, so a recycled cell does not keep the
        // previous item's picture.
        if (!Utilities.isNullorEmpty(url)) {
            val transformedURL = Utilities.getTransformedURL(
                iv!!.context, url,
                null,
                thumbWidth, 0
            )
            // COIL:
            val imageLoader = Coil.imageLoader(iv.context)
            val request = ImageRequest.Builder(iv.context)
                .data(transformedURL)
                .target(iv)
                .placeholder(R.drawable.dummy)
                .build()
            imageLoader.enqueue(request)


        } else {
            iv?.dispose()
            iv?.setImageResource(R.drawable.dummy)
        }
    }

    /**
     * Agregar los valores del objeto del modelo a la vista.
     */
    private fun bindFototienda(vh: ViewHolder?, ft: Fototienda?, pos: Int) {
        if (vh != null && ft != null) {
            // The click listener reads this tag to find the tapped item.
            vh.container?.tag = pos
            vh.txtSeccionFecha?.text = ft.seccion + "  " + Utilities.dateFormatter("yyyy-MM-dd", "dd MMM yyyy", ft.fecha )
            vh.txtCaptions?.text = ft.captions
            vh.txtEvento?.text = ft.evento ?: ""
            vh.imgMediaIcon?.visibility = if (TIPO_VIDEO == ft.tipoElemento) View.VISIBLE else View.GONE
            vh.imgThumb?.let { loadImage(it, ft.thumbnailUrl) }
        }
    }

    override fun getItemCount(): Int {
        return lstFototiendaElements?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry in the list marks the loading row. Advertisement entries get an empty view.
        val fs = lstFototiendaElements?.get(position)
        return when {
            fs == null -> TYPE_PROGRESS
            fs.isAdvertisement -> TYPE_AD
            else -> TYPE_FOTOTIENDA
        }
    }

    /**
     * Implementación de OnCreateViewHolder que utiliza un View obtenido de un inflate.xml
     * que depende del viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: ViewHolder = when (viewType) {
            TYPE_FOTOTIENDA -> {
                val vh: ViewHolder = ViewHolder( inflater.inflate(R.layout.item_fototienda_list, parent, false) )
                vh.viewType = TYPE_FOTOTIENDA
                // Only photo cells get the click listener. Progress and ad rows are not clickable.
                vh.container?.setOnClickListener(ocListener)
                vh
            }

            // Ad rows become an empty full-width layout with wrap_content height, so they take no
            // visible space and nothing is bound.
            TYPE_AD -> {
                // Crear un objeto de vista vacio
                val nullView = RelativeLayout(parent.context)
                nullView.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ViewHolder(nullView).apply {
                    this.viewType = TYPE_AD
                }
            }

            else -> {// TYPE_PROGRESS
                val vh = ViewHolder(inflater.inflate(R.layout.item_search_progressbar, parent, false))
                // view type para progressbar
                vh.viewType = TYPE_PROGRESS
                vh
            }
        }
        return (holder)
    }

    /**
     *  Los datos se agregan al estado.
     */
    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        // This is null for progress rows. Only TYPE_FOTOTIENDA holders are bound.
        val fototienda = lstFototiendaElements?.get(position)
        if (vh.viewType == TYPE_FOTOTIENDA) {
            bindFototienda(vh, fototienda, position)
        }
    }

    companion object {
        // viewtype para evitar null references
        private const val TYPE_PROGRESS = 0
        private const val TYPE_FOTOTIENDA = 1
        private const val TYPE_AD = 2

        // Tiene el Progressbar un tamaño que ocupa todas las columas del adaptador
        private const val SPAN_ALL = RecyclerView.LayoutParams.MATCH_PARENT

        // tamaño de una celda
        private const val SPAN_SINGLE = 1
        const val TIPO_VIDEO = "20"

        private const val THUMB_ASPECT = 0.665625f

        const val TAG = "FototiendaAdapter"
    }
}
