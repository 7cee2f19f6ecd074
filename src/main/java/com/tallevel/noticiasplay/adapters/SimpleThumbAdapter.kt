/*
 * Shows a strip of media thumbnails and marks the selected one with a colored veil. A tap reads
 * the row position from the container's tag, moves the selection, and then notifies the
 * ThumbListener. Selection changes are sent as ONLY_SELECT payloads, so only the veil color is
 * redrawn and the image is not reloaded. Items either have a fixed width or are widened to the
 * loaded image's width at a fixed height.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.loadImageTransformed

class SimpleThumbAdapter(
    private val fotos: List<MediaElement>?,
    private val mImgWidth: Int, private val mImgHeight: Int,
    private val mListener: ThumbListener?, ctx: Context?,
    private val hasFixedWidth: Boolean
) : RecyclerView.Adapter<SimpleThumbAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first item is highlighted until another one is selected.
     */
    private var selectedPosition = 0
    private val inflater: LayoutInflater = LayoutInflater.from(ctx)
    private val colorAccentTranslucent: Int
    private val translucent: Int
    fun setItemSelected(position: Int) {
        // Both the new and the old position are refreshed, and the old one is notified before
        // selectedPosition is replaced.
        notifyItemChanged(position, ONLY_SELECT)
        if(selectedPosition >= 0) notifyItemChanged(selectedPosition, ONLY_SELECT)
        selectedPosition = position
    }

    private val ocListener: View.OnClickListener

    fun interface ThumbListener {
        fun onTumbClick(position: Int)
    }

    override fun getItemCount(): Int {
        return fotos?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_simple_thumb, parent, false)
        val holder = ViewHolder(view)
        // Height is always mImgHeight. Width is fixed or wraps the content, depending on
        // hasFixedWidth.
        holder.container.layoutParams.height = mImgHeight
        holder.container.layoutParams.width = if (hasFixedWidth) mImgWidth else ViewGroup.LayoutParams.WRAP_CONTENT
        holder.container.setOnClickListener(ocListener)
        return holder
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        val isSelected = position == selectedPosition
        // This is reached only when fotos is non-null, because getItemCount returns 0 otherwise.
        val mf = fotos!![position]
        vh.container.tag = position
        vh.veil.setBackgroundColor(if (isSelected) colorAccentTranslucent else translucent)

        val url = mf.imageUrl

        // The play icon is shown only for media type 2.
        vh.ivIconPlay.visibility = if (mf.mediaType == 2) View.VISIBLE else View.GONE

        if (!Utilities.isNullorEmpty(url)) {
            vh.imgThumb.scaleType = ImageView.ScaleType.FIT_CENTER
            if (hasFixedWidth)
                // Passes 0 as the height to this loader, with mImgWidth as the width.
                Utilities.loadImage(vh.imgThumb, url, mf.it, mImgWidth, 0, false)
            else {
                vh.imgThumb.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mImgHeight)
                // Without a fixed width, the container starts square and is widened to the
                // drawable's intrinsic width once the image loads. For example, a 300-px-wide
                // drawable gives a 300-px container.
                vh.container.layoutParams.width = mImgHeight
                vh.imgThumb.loadImageTransformed(url, mf.it, 0, mImgHeight) {
                    Log.d("SimpleThumbAdapter", it.intrinsicWidth.toString())
                    vh.container.layoutParams.width = it.intrinsicWidth
                }
            }
        }
        else {
            // With no URL, the dummy drawable is loaded through Coil in place of a thumbnail.
            val dummy = R.drawable.dummy
            val loader = Coil.imageLoader(vh.imgThumb.context)

            val request = ImageRequest.Builder(vh.imgThumb.context)
                .data(dummy)
                .target(vh.imgThumb)
                .build()

            loader.enqueue(request)
        }
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int, payloads: List<Any>) {
        // Only the first payload is checked, and any other payload list falls back to a full bind.
        if (!Utilities.isNullorEmptyList(payloads) && ONLY_SELECT == payloads[0])
            vh.veil.setBackgroundColor(if (position == selectedPosition) colorAccentTranslucent else translucent)
        else
            super.onBindViewHolder(vh, position, payloads)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container: ViewGroup = v.findViewById(R.id.container_thumb)
        val imgThumb: ImageView = v.findViewById(R.id.img_thumb)
        val ivIconPlay: ImageView = v.findViewById(R.id.ivIconPlay)
        val veil: View = v.findViewById(R.id.veil)
    }

    companion object {
        private const val ONLY_SELECT = "onlySelect"
    }

    init {
        // ctx must not be null, because it is dereferenced with !! here.
        colorAccentTranslucent = ContextCompat.getColor(ctx!!, R.color.translucent_white_prime_selected)
        translucent = ContextCompat.getColor(ctx, R.color.transparent)
        ocListener = View.OnClickListener { v: View ->
            val pos = v.tag as Int
            setItemSelected(v.tag as Int)
            mListener?.onTumbClick(pos)
        }
    }
}
