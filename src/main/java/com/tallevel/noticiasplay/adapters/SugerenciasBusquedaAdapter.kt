/*
 * Binds a list of suggested articles to cards that show an image, a video icon, a section or date
 * line and a title. Each card's tag holds its adapter position, and the adapter itself handles the
 * click by reading that tag back. For most feeds, the clicked article is converted and opened
 * directly. When tipoFeed is TIPO_CXENSE, the article is first fetched through JsonDownloader with
 * WsNoticiasParser, and it is opened from the asynchronous callback.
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

import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.parser.WsNoticiasParser
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle

/**
 * seccionModulo selects the date-or-section rule and is forwarded to Utils.open; tipoFeed is
 * compared only with TIPO_CXENSE.
 */
class SugerenciasBusquedaAdapter(contexto: Context, private val sugerencias: List<ArticuloBase>, internal val seccionModulo: Int, private val tipoFeed: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val TAG = "SugerenciasBusquedaAdapter"
    /**
     * Computed once from dp to pixels and passed with every image URL to getTransformedURL.
     */
    private val imgWidth: Int = Utils.dpToPx(130.0, contexto)
    private val imgHeight: Int = Utils.dpToPx(90.0, contexto)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sugerencias, parent, false)
        return SugerenciasResultsViewHolder(view)
    }

    override fun onBindViewHolder(holderh: RecyclerView.ViewHolder, position: Int) {
        val sugerencia = sugerencias[position]
        val holder = holderh as SugerenciasResultsViewHolder

        // The holder's cardView is nullable, so a layout without cvContainer gets neither the
        // listener nor the tag and is not clickable.
        holder.cardView?.setOnClickListener(this)
        holder.cardView?.tag = position

        // Visibility is set in both branches because recycled holders keep whatever state the
        // previous item left.
        holder.iconVideo.visibility = if (sugerencia.tipo == 2) View.VISIBLE else View.GONE

        loadImage(holder.imageView, sugerencia.imagenUrl, sugerencia.it)

        // Modulo 9 always shows the publication date
        holder.tvSeccion_o_Fecha.text = when {
            // This check comes first, so in module 9 a non-empty category is still ignored.
            seccionModulo == 9 -> sugerencia.fechaPub
            // For example, a null or empty categoria falls back to fechaPub, while categoria
            // "Deportes" is shown as is.
            Utilities.isNullorEmpty(sugerencia.categoria) -> sugerencia.fechaPub
            else -> sugerencia.categoria
        }
        holder.tvTitulo.text = sugerencia.titulo
    }

    private fun loadImage(iv: ImageView, url: String?, it: String?) {
        // An empty or null URL hides the image view, so a recycled holder does not keep showing
        // the previous article's picture.
        if (!Utilities.isNullorEmpty(url)) {
            iv.visibility = View.VISIBLE
            val transformedURL = Utilities.getTransformedURL(iv.context, url, it, imgWidth, imgHeight)
            val imageLoader: ImageLoader = Coil.imageLoader(iv.context)
            // The dummy drawable is shown until Coil finishes loading into the view.
            val request = ImageRequest.Builder(iv.context).data(transformedURL)
                .target(iv)
                .placeholder(R.drawable.dummy)
                .build()
            imageLoader.enqueue(request)
        } else
            iv.visibility = View.GONE
    }

    override fun getItemCount() = sugerencias.size

    private class SugerenciasResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView? = itemView.findViewById(R.id.cvContainer)
        val imageView: ImageView = itemView.findViewById(R.id.ivArticleImage_sug)
        val iconVideo: ImageView = itemView.findViewById(R.id.ImgPlayItem_sug)
        val tvSeccion_o_Fecha: TextView = itemView.findViewById(R.id.tvSeccion_o_Fecha_sug)
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTitulo_sug)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.cvContainer) {
            val context = view.context
            // The tag stores the position captured at bind time, so it indexes the same list that
            // onBindViewHolder read.
            val articuloBase = sugerencias[view.tag as Int]
            if (tipoFeed == TIPO_CXENSE) {
                // Personalized articles must be downloaded before they can be opened
                val personalize = articuloBase as ArticuloPersonalize
                // The download runs asynchronously, so the article opens later, from the listener,
                // with the context captured at click time.
                JsonDownloader().parser(WsNoticiasParser(context))
                    .async(personalize.urlArticulo, object : Downloader.DownloadListener {
                        override fun onDownloadReady(downloadOK: Boolean, downloadData: Map<String, Any?>) {
                            // Opens only when the download succeeded and returned an "article"
                            // entry.
                            val article = downloadData?.get("article") as ArticuloBase?
                            if (downloadOK && article != null)
                                Utils.open(context, article.toContentArticle(), null, seccionModulo)
                        }
                    })
            } else
                Utils.open(context, articuloBase.toContentArticle(), null, seccionModulo)
        }
    }

    companion object {
        /**
         * These content-type values are not read anywhere in this class.
         */
        const val TIPO_TODOS = 0
        const val TIPO_IMPRESO = 1
        const val TIPO_TIEMPO_REAL = 2
        const val TIPO_FOTO = 3
        const val TIPO_FOTOGALERIA = 4
        const val TIPO_VIDEOS = 5
        const val TIPO_OPINION = 7
        const val TIPO_CARTON = 8
        const val TIPO_FOTOS_SOCIALES = 9
        const val TIPO_DEFAULT = 10

        /**
         * These are the feed types compared against tipoFeed; their values overlap numerically
         * with the content types above.
         */
        val TIPO_SECCION = 1
        val TIPO_LMV_FOTOTIENDA = 2
        val TIPO_CXENSE = 3
    }
}
