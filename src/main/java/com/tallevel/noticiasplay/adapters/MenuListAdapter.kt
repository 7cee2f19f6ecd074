/*
 * Shows a list of menu entries in a RecyclerView, where every row uses the same view type given to
 * the constructor. That type picks a plain layout or one with a thumbnail. The adapter registers
 * itself as the click listener for each row container and stores the row position in the tag.
 * onClick is left to subclasses, which read that tag. Thumbnails are loaded with Coil at a size
 * derived from the container's layout height.
 */
package com.tallevel.noticiasplay.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ItemMenu

abstract class MenuListAdapter (private val lstItemMenu: List<ItemMenu>?, private val itemType: Int) : RecyclerView.Adapter<MenuListAdapter.ViewHolder>(),
    View.OnClickListener{

    /**
     * A null list shows no rows, so onBindViewHolder is never called and the !! there is not
     * reached.
     */
    override fun getItemCount() = lstItemMenu?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        return itemType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val i = if(itemType == TYPE_IMG)
                    R.layout.item_menu_categoria_img
                else R.layout.item_menu_categoria

        val view = LayoutInflater.from(parent.context).inflate(i, parent, false)
        val holder = ViewHolder(view)
        holder.container.setOnClickListener(this)

        return holder
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        val item = lstItemMenu!![position]

        vh.container.tag = position
        vh.txtName.text = item.name

        // The more-arrow and thumbnail views may be missing from the inflated layout, hence the
        // null checks.
        if(vh.imgMore != null)
            vh.imgMore.visibility = if (item.hasChilds()) View.VISIBLE else View.GONE

        if(vh.imgThumb != null && !Utilities.isNullorEmpty(item.urlImg)) {
            val params = vh.container.layoutParams

            val imgHeight = params.height
            // The thumbnail width is derived from the container height. Example: a height of 100
            // px gives 100 / 0.2177 = 459.35, truncated to 459 px.
            val imgWith = (params.height/.2177).toInt()

            val url = Utilities.getTransformedURL(vh.container.context,item.urlImg, null, imgWith, imgHeight)

            vh.imgThumb.run {
                val request = ImageRequest.Builder(context)
                    .data(url)
                    .target(this)
                    .size(imgWith, imgHeight)
                Coil.imageLoader(context).enqueue(request.build())
            }

        } else if(vh.imgThumb != null) {
            val ctx = vh.imgThumb.context
            Coil.imageLoader(ctx).enqueue(ImageRequest.Builder(ctx).data(null).target(vh.imgThumb).build())
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val container = v as ViewGroup
        val txtName: TextView = v.findViewById(R.id.txt_item_name)
        val imgMore:ImageView? = v.findViewById(R.id.img_item_more)
        val imgThumb:ImageView? = v.findViewById(R.id.img_item_thumb)
    }

    companion object {
        const val TYPE_SIMPLE = 1
        const val TYPE_IMG = 2

        private const val EMPTY = 0
        val TAG = "MenuListAdapter"
    }
}
