/*
 * Feeds a RecyclerView from a list of nullable videos: a null entry becomes a header row inflated
 * from the air layout, and every other entry becomes a clickable row from the thin layout. The
 * constructor and swapData both put a null at index 0 when the first element is non-null, so
 * position 0 is the header. onBindViewHolder stores each row's position in its container tag. One
 * shared click listener reads that tag and passes the matching list element to VideoListener.
 * Binding also sets the title and summary, picks a type label and colour from tipoVideo, and loads
 * the thumbnail with Coil.
 */
package com.tallevel.grdroid.media

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.tallevel.grdroid.R
import com.tallevel.grdroid.media.MediaVideo.Companion.TYPE_LOCAL
import com.tallevel.grdroid.media.MediaVideo.Companion.TYPE_OOYALA
import com.tallevel.grdroid.media.MediaVideo.Companion.TYPE_YOUTUBE_INTENT
import com.tallevel.grdroid.media.MediaVideo.Companion.TYPE_YOUTUBE_NATIVE
import com.tallevel.grdroid.utilerias.Utilities

/**
 * Adapter del RecyclerView de Discover
 */

class DiscoverAdapter(
    private val inflater: LayoutInflater,
    lstVideos: MutableList<Video?>?,
    private val videoListener: VideoListener?
) : RecyclerView.Adapter<DiscoverAdapter.DiscoverHolder>() {

    // region ui callback listeners
    interface VideoListener {
        /**
         * Called with the list element at the clicked row's stored position, so it sees whatever
         * the list holds at that index when the click happens.
         */
        fun OnVideoClick(video: Video?)
    }
    // endregion


    // region listeners

    private lateinit var ocListener: View.OnClickListener

    // endregion

    // region constants
    companion object {
        private const val SHOW_VIDEO_TYPE_TAG = false
        /**
         * View-type ids: AIR for null entries (the header), THIN for every video entry.
         */
        private const val AIR = 0
        private const val THIN = 1
    }

    // endregion

    // region implementation

    private var lstVideos: MutableList<Video?>

    private val colorLocal: Int = Color.parseColor("#0277BD")
    private val colorYoutube: Int = Color.parseColor("#C62828")
    private val colorOoyala: Int = Color.parseColor("#558B2F")

    /**
     * A null list becomes an empty one. The listener can be built before lstVideos is assigned
     * because its lambda only reads the list on a click. Example: [v1, v2] becomes [null, v1, v2]
     * with an item count of 3, and the caller's own list is changed by the insertion.
     */
    init {
        var lstVideos: MutableList<Video?>? = lstVideos
        if (lstVideos == null) lstVideos = ArrayList()
        initListeners()
        this.lstVideos = lstVideos

        // Checking index 0 for null stops a list that already starts with a header from getting a
        // second one.
        if (!Utilities.isNullorEmptyList(this.lstVideos) && this.lstVideos[0] != null) {
            this.lstVideos.add(0, null)
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, adds the leading null to it in the
     * same way as init, and rebinds every row.
     */
    fun swapData(lstVideos: MutableList<Video?>) {
        this.lstVideos = lstVideos
        if (!Utilities.isNullorEmptyList(this.lstVideos) && this.lstVideos[0] != null) {
            this.lstVideos.add(0, null)
        }
        notifyDataSetChanged()
    }

    private fun initListeners() {
        ocListener = View.OnClickListener { v: View ->
            val i = v.tag as Int
            videoListener?.let {
                // The size check skips a click whose stored position is beyond the current list,
                // for example a tag written before a smaller list was swapped in.
                if (lstVideos.size > i) it.OnVideoClick(lstVideos[i])
            }
        }
    }

    /**
     * A null text leaves the existing text, and a colour of 0 leaves the background as it is. For
     * that reason, title and summary are passed 0 and only the type label gets a background.
     */
    private fun setText(textview: TextView?, text: String?, color: Int) {
        textview?.let {
            if (null != text) it.text = text
            if (0 != color) it.setBackgroundColor(color)
        }
    }


    override fun getItemCount(): Int {
        return lstVideos.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (lstVideos[position] == null) {
            AIR
        } else {
            THIN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverHolder {
        // getItemViewType only returns AIR or THIN, so the else branch just repeats THIN.
        when (viewType) {
            AIR -> {
                // Header rows get no click listener, so their stored tag is never read.
                val v = inflater.inflate(R.layout.item_discover_air, parent, false)
                return DiscoverHolder(v)
            }

            THIN -> {
                val v = inflater.inflate(R.layout.item_discover_thin, parent, false)
                val viewHolder = DiscoverHolder(v)
                // The listener is attached once per holder, not on every bind. The row's current
                // position reaches it through the container tag.
                viewHolder.container.setOnClickListener(ocListener)
                return viewHolder
            }

            else -> {
                val v = inflater.inflate(R.layout.item_discover_thin, parent, false)
                val viewHolder = DiscoverHolder(v)
                viewHolder.container.setOnClickListener(ocListener)
                return viewHolder
            }
        }
    }

    override fun onBindViewHolder(holder: DiscoverHolder, position: Int) {
        val video = lstVideos[position]
        if (video != null) {
            val type: String
            val color: Int
            // Example: TYPE_YOUTUBE_INTENT (1) and TYPE_YOUTUBE_NATIVE (3) both give "YouTube"
            // with colorYoutube. TYPE_WEB or any other unlisted value gives an empty label and
            // colour 0, which leaves the background untouched.
            when (video.tipoVideo) {
                TYPE_LOCAL -> {
                    type = "MP4"
                    color = colorLocal
                }

                TYPE_OOYALA -> {
                    type = "Ooyala"
                    color = colorOoyala
                }

                TYPE_YOUTUBE_NATIVE, TYPE_YOUTUBE_INTENT -> {
                    type = "YouTube"
                    color = colorYoutube
                }

                else -> {
                    type = ""
                    color = 0
                }
            }
            setText(holder.txtTitle, video.titulo, 0)
            setText(holder.txtSummary, video.resumen, 0)
            setText(holder.txtMediaType, type, color)

            holder.txtMediaType?.visibility = View.GONE

            holder.imgThumb?.let {
                // A null or empty URL clears the image, so a recycled holder does not keep the
                // previous row's thumbnail.
                val imgUrl =
                    if (!TextUtils.isEmpty(video.urlImagen)) video.urlImagen else null
                if (null != imgUrl) {
                    // The request is queued and finishes later, drawing straight into this
                    // ImageView.
                    val imageLoader = Coil.imageLoader(it.context)
                    val req = ImageRequest.Builder(it.context)
                        .data(imgUrl)
                        .target(it)
                        .build()
                    imageLoader.enqueue(req)
                } else {
                    it.setImageDrawable(null)
                }
            }
        }
        holder.container.tag = position
    }

    // endregion

    class DiscoverHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The cast requires the root view of both row layouts to be a ViewGroup; otherwise
         * creating the holder throws.
         */
        val container: ViewGroup = v as ViewGroup

        /**
         * Each view is nullable because findViewById returns null when the inflated layout lacks
         * that id.
         */
        val imgThumb: ImageView? = v.findViewById(R.id.img_thumb_discover)
        val txtTitle: TextView? = v.findViewById(R.id.txt_title_discover)
        val txtSummary: TextView? = v.findViewById(R.id.txt_summary_discover)
        val txtMediaType: TextView? = v.findViewById(R.id.txt_media_type)
    }

}
