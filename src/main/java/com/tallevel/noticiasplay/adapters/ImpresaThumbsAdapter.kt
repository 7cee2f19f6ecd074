/*
 * Lays out page thumbnails in fixed-size cells and loads each image with Coil from a resized URL.
 * The constructor computes cell width and height from the screen width, padding, column count and
 * aspect ratio. It then rewrites every ImpresaFoto's thumbnailUrl once, changing the list passed
 * in. Taps read the page from the image's tag, update ImpresaSeccionFragment's page position and
 * notify the optional OnThumbClickListener. release has to come last: it nulls the inflater,
 * listener and data that view creation and binding dereference.
 */
package com.tallevel.noticiasplay.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fragments.ImpresaSeccionFragment
import com.tallevel.noticiasplay.objects.ImpresaFoto
import com.tallevel.noticiasplay.utilities.Utils

class ImpresaThumbsAdapter(
    inflater: LayoutInflater,
    fotos: MutableList<ImpresaFoto>?,
    private val mOnThumbClickListener: OnThumbClickListener?,
    aspect: Float,
    minCols: Int,
    actualCols: Int
) : RecyclerView.Adapter<ImpresaThumbsAdapter.ViewHolder>() {
    private var inflater: LayoutInflater?
    private var data: MutableList<ImpresaFoto>?
    private var total: Int
    private val width: Int
    private val height: Int
    private var cListener: View.OnClickListener?

    init {
        this.inflater = inflater
        data = fotos ?: mutableListOf()
        total = data!!.size

        val padding = inflater.context.resources.getDimensionPixelOffset(R.dimen.impresa_thumbs_padding)
        // Padding is counted on both sides of every gap, outer edges included. A 1080 px screen,
        // 10 px padding and 3 columns leave 1080 - 10*2*4 = 1000 px, so cells are 333 px wide.
        val availableWidth = Screen.getWidth(inflater.context) - padding * 2 * (actualCols + 1)
        width = availableWidth / actualCols
        // Height is width divided by aspect. Width 333 with aspect 0.75 gives about 444.
        height = (width * (1 / aspect)).toInt()

        // Thumbnails are requested wide enough for the layout with the fewest columns
        val thumbnailWidth = availableWidth / minCols
        // With the numbers above and minCols 2, images are requested 500 px wide, larger than the
        // 333 px cell.
        transformUrls(thumbnailWidth)

        cListener = View.OnClickListener { v ->
            ImpresaSeccionFragment.setPagePosition(v.tag as Int)
            mOnThumbClickListener?.onThumbClick(v.tag as Int)
        }
    }

    private fun transformUrls(width: Int) {
        val context = inflater!!.context
        // Fotos without a url get a null thumbnailUrl, which onBindViewHolder shows as still
        // loading.
        data!!.forEach { foto ->
            if (!Utilities.isNullorEmpty(foto.url)) {
                foto.thumbnailUrl = Utils.getTransformedURL(context, foto.url, null, width, 0, null)
            } else {
                foto.thumbnailUrl = null
            }
        }
    }

    fun release() {
        // Zeroing total before notifying makes the RecyclerView see an empty list before the
        // backing data is cleared and nulled.
        total = 0
        notifyDataSetChanged()

        cListener = null
        inflater = null
        data!!.clear()
        data = null
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.thumb.setImageBitmap(null)
        super.onViewRecycled(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater!!.inflate(R.layout.item_ei_thumbnail, parent, false)
        val holder = ViewHolder(view)
        holder.thumb.layoutParams.width = width
        // A non-positive height leaves the layout's own height in place.
        if (height > 0) {
            holder.thumb.layoutParams.height = height
        }
        holder.thumb.setOnClickListener(cListener)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val foto = data!![position]
        val thumbnailUrl = foto.thumbnailUrl
        if (thumbnailUrl != null) {
            val thumb = holder.thumb
            Coil.imageLoader(thumb.context).enqueue(
                ImageRequest.Builder(thumb.context).data(foto.thumbnailUrl).target(thumb).build()
            )
            holder.pbr.visibility = View.GONE
        } else {
            holder.thumb.setImageBitmap(null)
            // Without a url the cell shows a spinner, unless the foto is flagged isDim.
            holder.pbr.visibility = if (foto.isDim) View.GONE else View.VISIBLE
        }
        holder.page.text = foto.pie
        // The click listener reads this tag as the page index.
        holder.thumb.tag = position
    }

    override fun getItemCount(): Int {
        return total
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val thumb: ImageView
        val pbr: ProgressBar
        val page: TextView

        init {
            thumb = v.findViewById(R.id.ImpresaThumb_img_thumbnail)
            pbr = v.findViewById(R.id.ImpresaThumb_pbr_thumbnail)
            page = v.findViewById(R.id.ImpresaThumb_txt_page)
        }
    }

    interface OnThumbClickListener {
        fun onThumbClick(pos: Int)
    }
}
