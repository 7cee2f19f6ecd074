/*
 * Shows the photos of a Galeria as a grid of thumbnails, and tapping one hands its position back
 * to GalleryActivity. onCreateView restores the gallery from saved state or arguments, reports the
 * photo count to the activity and sizes the cells from the screen width and column count. It then
 * builds one thumbnail URL per photo for the inner adapter, which loads them with Coil. The
 * starting position from the arguments is scrolled to once in onStart, and is not scrolled to
 * after recreation from saved state. Each tap writes the position to the activity and pops the
 * back stack.
 */
package com.tallevel.noticiasplay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.utilities.Utils
import java.util.ArrayList

class GalleryGridFragment : Fragment() {
    /**
     * Position to scroll to on the next onStart; -1 means no pending scroll.
     */
    private var currentItem = 0
    private var galeria: Galeria? = null
    /**
     * Thumbnail height in pixels; set in onCreateView before the adapter is attached and read in
     * every onBindViewHolder.
     */
    private var itemHeight = 0

    /**
     * Saved state wins over the arguments, and in that case currentItem becomes -1, so onStart
     * does not scroll to the original position after recreation.
     */
    private fun restoreData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            currentItem = -1
            galeria = savedInstanceState.getSerializable(KEY_GALLERY) as Galeria?
        } else {
            val args = arguments
            if (args != null) {
                currentItem = args.getInt(KEY_CURRENT_ITEM)
                galeria = args.getSerializable(KEY_GALLERY) as Galeria?
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_gallery_grid, container, false)
        restoreData(savedInstanceState)
        val context = root.context
        if (context is GalleryActivity) {
            // The page text is the photo count padded to two digits, for example 7 becomes "07".
            val pageNumber =
                String.format(Utils.LOCALE_MX, "%02d", galeria?.fotos?.size)
            context.updatePageText(pageNumber)
        }
        val isLandscape = Screen.isLandscape(context)
        val isTablet = Screen.isTablet(context)
        //Calculamos el width de cada item de manera dinamica.
        var columns = if (isTablet) 3 else 2
        if (isLandscape) columns = if (isTablet) 4 else 3
        val width: Int = Screen.getWidth(context)
        // Each cell is one column's width less the margin on both sides; for example, with width
        // 1080, 3 columns and dpToPx(10) returning 30, this gives 360 - 60 = 300.
        itemHeight = ((width / columns) - (Utils.dpToPx(ITEM_MARGIN_DP.toDouble(), context) * 2))
        val lstUrl: MutableList<String> = ArrayList()
        //obtenemos los urls transformed
        for (foto in galeria!!.fotos!!) {
            var url = ""
            val originURL = foto?.imageUrl
            if (!Utilities.isNullorEmpty(originURL)) {
                // The transformed URL is requested with the photo's it value, 0 and itemHeight.
                url = Utilities.getTransformedURL(context, originURL, foto!!.it, 0, itemHeight)
            }
            lstUrl.add(url)
        }
        val rvGrid = root.findViewById<RecyclerView>(R.id.gallery_recycler_grid)
        val adapter = GalleryGridAdapter(inflater, lstUrl)
        rvGrid.adapter = adapter
        val gridLayoutManager = GridLayoutManager(context, columns)
        rvGrid.layoutManager = gridLayoutManager
        rvGrid.setHasFixedSize(true)
        // Sends infostats event "323" with the gallery's id and publish date each time the view is
        // created, including after recreation.
        Utils.sendInfostats(
            context, "323", galeria!!.infostatsIdfp,
            galeria!!.infostatsFechapub, true, null
        )
        return root
    }

    /**
     * The scroll runs once and currentItem is then reset, so later restarts leave the user's
     * scroll position alone.
     */
    override fun onStart() {
        super.onStart()
        val root = view
        if (root != null && currentItem >= 0) {
            val rvGrid = root.findViewById<RecyclerView>(R.id.gallery_recycler_grid)
            rvGrid.scrollToPosition(currentItem)
            currentItem = -1
        }
    }

    /**
     * Only the gallery is saved; currentItem is not, which is why restoreData sets it to -1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(KEY_GALLERY, galeria)
        super.onSaveInstanceState(outState)
    }

    /**
     * Click listener de cada item del grid.
     */
    private val ocListener = View.OnClickListener { v ->
        val clickedPosition = v.tag as Int
        val activity = activity
        if (activity is GalleryActivity) {
            activity.currentItem = clickedPosition
            activity
                .getSupportFragmentManager()
                .popBackStackImmediate()
        }
    }

    /**
     * Simple view holder.
     */
    private inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The root of item_gallery_grid must be a ViewGroup, or this cast throws.
         */
        val container: ViewGroup = v as ViewGroup
        val imgThumb: ImageView = v.findViewById(R.id.img_thumb)
    }

    /**
     * Simple recyclerView adapter para manejar cada item del grid.
     */
    private inner class GalleryGridAdapter(
        private val inflater: LayoutInflater,
        lstUrl: List<String>?
    ) : RecyclerView.Adapter<ViewHolder>() {
        private val lstUrl: List<String>

        override fun getItemCount(): Int {
            return lstUrl.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = inflater.inflate(R.layout.item_gallery_grid, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(vh: ViewHolder, position: Int) {
            // Every cell gets the same height, computed once for the current column count.
            vh.imgThumb.layoutParams.height = itemHeight
            vh.container.tag = position
            val url = lstUrl[position]
            // An empty URL loads no image.
            if (!Utilities.isNullorEmpty(url)) {
                // Coil loads the image asynchronously into imgThumb using the shared image loader.
                val imageLoader = Coil.imageLoader(vh.imgThumb.context)
                val request = ImageRequest.Builder(vh.imgThumb.context)
                    .data(url)
                    .target(vh.imgThumb)
                    .build()
                imageLoader.enqueue(request)
            } else {
                // A recycled cell drops its previous request and image.
                vh.imgThumb.dispose()
                vh.imgThumb.setImageDrawable(null)
            }
            vh.container.setOnClickListener(ocListener)
        }

        init {
            // A null list becomes an empty one, so the grid shows no items instead of failing.
            this.lstUrl = lstUrl ?: ArrayList()
        }
    }

    companion object {
        val TAG = "GalleryGridFragment"

        private val KEY_GALLERY = "key_gallery"
        private val KEY_CURRENT_ITEM = "keyCurrentItem"
        private val ITEM_MARGIN_DP = 10 //Espacio en DP entre cada item en el grid


        /**
         * currentItem is the position scrolled to on the first onStart, and galeria is stored as a
         * Serializable in the arguments.
         */
        fun getInstance(galeria: Galeria?, currentItem: Int): GalleryGridFragment {
            val fragment = GalleryGridFragment()
            val args = Bundle()
            args.putInt(KEY_CURRENT_ITEM, currentItem)
            args.putSerializable(KEY_GALLERY, galeria)
            fragment.arguments = args
            return fragment
        }
    }
}
