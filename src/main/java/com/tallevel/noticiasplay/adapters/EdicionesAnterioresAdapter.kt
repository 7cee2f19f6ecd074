/*
 * Shows earlier print issues as cover thumbnails, each with its date split into weekday, day
 * number and month-year text. A thumbnail URL sized to imageWidth by imageHeight is computed when
 * data arrives, and only for issues that lack one. Binding parses the yyyyMMdd fecha, formats each
 * part in the Mexican locale and loads the cover through Coil. A custom target applies the result
 * only if the holder still shows the same position and URL. All covers share the caller's click
 * listener, and each image's tag carries its position.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ImpresaGrupo.IssueImpresa
import com.tallevel.noticiasplay.utilities.Utils
import java.text.ParsePosition
import java.text.SimpleDateFormat

class EdicionesAnterioresAdapter(
    context: Context,
    private val inflater: LayoutInflater,
    ediciones: List<IssueImpresa>?,
    private val imageWidth: Int,
    private val imageHeight: Int,
    cListener: View.OnClickListener
) : RecyclerView.Adapter<EdicionesAnterioresAdapter.ViewHolder>() {
    private val ctx: Context
    private var data: List<IssueImpresa>
    private val parser: SimpleDateFormat
    private val diaSemana: SimpleDateFormat
    private val dia: SimpleDateFormat
    private val mes: SimpleDateFormat
    private val clickListener: View.OnClickListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgMain: ImageView
        val txtDiaSemana: TextView
        val txtDiaMes: TextView
        val txtMes: TextView
        /**
         * Records which thumbnail this holder last requested, so late Coil results arriving after
         * recycling can be told apart.
         */
        var boundUrl: Any? = null

        init {
            imgMain = itemView.findViewById(R.id.ivEdicionesAnteriores)
            txtDiaSemana = itemView.findViewById(R.id.tvAnterioresDia)
            txtDiaMes = itemView.findViewById(R.id.tvAnterioresDiaNumero)
            txtMes = itemView.findViewById(R.id.tvAnterioresMes)
        }
    }

    init {
        ctx = context
        data = if (ediciones != null) ArrayList(ediciones) else ArrayList()
        parser = SimpleDateFormat("yyyyMMdd", Utils.LOCALE_MX)
        diaSemana = SimpleDateFormat("EEEE", Utils.LOCALE_MX)
        dia = SimpleDateFormat("d", Utils.LOCALE_MX)
        mes = SimpleDateFormat("MMMM yyyy", Utils.LOCALE_MX)
        this.clickListener = cListener
        setThumbnails()
    }

    private fun setThumbnails() {
        for (e in data) {
            // Existing URLs are kept, so issues passed in again through updateData are not
            // transformed twice; issues without a cover stay null.
            if (e.thumbnailUrl == null && e.coverImage != null)
                e.thumbnailUrl = Utilities.getTransformedURL(inflater.context, e.coverImage, null, imageWidth, imageHeight)
        }
    }

    /**
     * A null or empty list is ignored and the current issues stay on screen; otherwise the given
     * list replaces data directly, without a copy.
     */
    fun updateData(issues: List<IssueImpresa>?) {
        if (!Utils.isNullorEmptyList(issues)) {
            data = issues!!
            setThumbnails()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ediciones_anteriores, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sItem = data[position]
        val thumbURL = sItem.thumbnailUrl
        // Parsing with a ParsePosition returns null instead of throwing on bad text, which is why
        // each date field below falls back to an empty string.
        val pos = ParsePosition(0)
        val date = parser.parse(sItem.fecha.toString(), pos)
        holder.imgMain.layoutParams.width = imageWidth
        holder.imgMain.layoutParams.height = imageHeight
        holder.imgMain.setOnClickListener(clickListener)
        holder.txtDiaSemana.text = date?.let { diaSemana.format(it).uppercase(Utils.LOCALE_MX) } ?: ""
        holder.txtDiaMes.text = date?.let { dia.format(it) } ?: ""
        holder.txtMes.text = date?.let { Utilities.asUpperCaseFirstChar(mes.format(it)) } ?: ""
        holder.imgMain.tag = position
        holder.boundUrl = thumbURL
        // Clearing first stops a recycled holder from showing the previous issue's cover while the
        // new one loads.
        holder.imgMain.setImageDrawable(null)
        val request = ImageRequest.Builder(holder.imgMain.context)
            .data(thumbURL)
            .target(object: Target {
                // Left empty, so no placeholder is drawn while loading.
                override fun onStart(placeholder: Drawable?) {

                }

                override fun onError(error: Drawable?) {
                    // Both checks must pass: the holder may have been rebound to another position
                    // or URL since the request was queued, and a stale error image is then
                    // dropped.
                    if (holder.imgMain.tag == position && holder.boundUrl == thumbURL)
                        holder.imgMain.setImageDrawable(error)
                }

                override fun onSuccess(result: Drawable) {
                    // The same guard as in onError keeps an earlier, slower request from
                    // overwriting the current cover.
                    if (holder.imgMain.tag == position && holder.boundUrl == thumbURL)
                        holder.imgMain.setImageDrawable(result)
                }
            })
            .build()

        Coil.imageLoader(holder.imgMain.context).enqueue(request)
    }

    override fun getItemCount(): Int {
        // Unlike the cover-flow adapter, this adapter adds no spacer items, so the count equals
        // the number of issues.
        return data.size
    }
}
