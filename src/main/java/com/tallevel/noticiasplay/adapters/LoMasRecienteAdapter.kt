/*
 * Binds a list of recent items, each with a title and an optional preview image loaded through
 * Coil. The image host prefix is read from configuration once, at construction. It is prepended to
 * each item's imagenPreview before the URL is resized. The caller's click listener is attached to
 * every image when its holder is created, and the row position is stored in the image's tag so
 * that listener can tell which item was tapped.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.LoMasReciente
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class LoMasRecienteAdapter(private val context: Context, private val loMasReciente: List<LoMasReciente>, private val ocListener: View.OnClickListener) : RecyclerView.Adapter<LoMasRecienteAdapter.LoMasRecienteViewHolder>(){

    private var urlDominio: String
    init {
        urlDominio = ""

        // Stored once, so later configuration changes don't reach an existing adapter instance.
        urlDominio = Utils.getDataManager(context).getConfig(Config.URL_FTPREVFOTO)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoMasRecienteViewHolder {
        return LoMasRecienteViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_lomasreciente, parent, false)
        )
    }

    override fun onBindViewHolder(holder: LoMasRecienteViewHolder, position: Int) {
        val itemRecienteActual: LoMasReciente = loMasReciente[position]

        if(!Utilities.isNullorEmpty(itemRecienteActual.imagenPreview)){
            // The requested size comes from the image view's current width and height, which are 0
            // for a view that hasn't been laid out yet.
            val url = Utilities.getTransformedURL(
                holder.tvTitulo.context,
                urlDominio + itemRecienteActual.imagenPreview,
                null, holder.ivPhoto.width, holder.ivPhoto.height
            )
            val ivPhoto = holder.ivPhoto
            Coil.imageLoader(ivPhoto.context).enqueue(
                ImageRequest.Builder(ivPhoto.context).data(url).target(ivPhoto).build()
            )
        }else{
            // Cancels any request still pending for this recycled view before clearing it, so an
            // image from a row bound earlier can't arrive late.
            holder.ivPhoto.dispose()
            holder.ivPhoto.setImageDrawable(null)
        }

        holder.tvTitulo.text = loMasReciente[position].tituloEvento

        // Set on every bind because a recycled holder moves to a new position.
        holder.ivPhoto.tag = position
    }

    override fun getItemCount(): Int {

        return loMasReciente.size

    }

    inner class LoMasRecienteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitulo: TextView = itemView.findViewById(R.id.tvTitulo)

        var ivPhoto: ImageView = itemView.findViewById(R.id.ivPhoto)

        init {
            ivPhoto.setOnClickListener(ocListener)
        }

    }
}
