/*
 * Flattens a list of categories into one list of menu rows and shows them in a RecyclerView as
 * collapsible groups with their sections beneath. formatData turns each category into a header row
 * followed by one row per section, and numbers the rows so that each id equals its position.
 * onClick, getItemViewType and onBindViewHolder all depend on that numbering. Clicking a row
 * without children opens its section and marks it selected. Clicking a header with children shows
 * or hides its child rows. Colors come from updateColors, which the constructor and swapData call
 * before any rows are bound.
 */
package com.tallevel.noticiasplay.nav.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.nav.LeftMenu
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.views.SquareImageView
import java.io.File

// mode 1: list with thumbnails, mode 2: plain text options
class MenuAdapter(
    allOptions: MutableList<CategoriaSeccion>?,
    var columns: Int,
    module: Int,
    var mode: Int = LeftMenu.TEXT_MODE,
    val pathThumbs: String = ""
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var isPlay = false
    /**
     * Flat list of headers and their child rows in display order, rebuilt by formatData.
     */
    var formatedOptions: MutableList<MenuItem> = mutableListOf()
    var colorTxtGroup = 0 // group text color
    var colorTxtChild = 0
    var colorBkgSelected = 0 // selection color
    var colorTxtSelected = 0
    /**
     * Id of the highlighted row, which is also its position; -1 means no row is selected.
     */
    var selected = -1

    init {
        allOptions?.let {
            formatData(it)
        }
        updateColors(module)
    }

    val onClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The tag holds the row's id, set in onBindViewHolder, and it doubles as the list
            // index.
            val pos = view.tag.toString().toInt()
            val item = formatedOptions[pos]

            // Leaf rows open their section and then redraw the whole list, so the previous
            // highlight is cleared and the new one drawn.
            if (!item.hasChilds) {
                LeftMenu.openSection(item.s)
                selected = pos
                notifyDataSetChanged()
            }

            // Only a header with children can expand or collapse; every row whose headerId points
            // at this position flips its visibility.
            if (view.id == R.id.menu_header && item.hasChilds) {
                for (items in formatedOptions) {
                    if (items.headerId == pos) {
                        items.visible = !items.visible
                        notifyItemChanged(items.id)
                    }
                }
                // collapsed decides which chevron the header shows when it is rebound.
                item.collapsed = !item.collapsed
                notifyItemChanged(pos)
            }
        }
    }

    /**
     * Adds 1 for a child row and 2 for a row with children, so a header with sections gives 2, a
     * plain header gives 0 and a section gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        var mode = 0
        mode += if (formatedOptions[position].headerId == -1) 0 else 1
        mode += if (formatedOptions[position].hasChilds) 2 else 0
        return mode
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.menu_item, viewGroup, false)

        // Even view types are headers. The shared menu_item layout holds both the header and the
        // option container, and the part that is not needed is removed.
        if (viewType == 0 || viewType == 2 || viewType == 4 || viewType == 6) { // GRUPO
            (itemView as ViewGroup).removeView(itemView.findViewById(R.id.menu_item_container))

            // Headers with children get the expand chevron, and plain headers get the go arrow.
            if (viewType and 2 == 2) { // HAS CHILDS (2)
                itemView.findViewById<ImageView>(R.id.img_group_expand).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.img_group_go).visibility = View.VISIBLE
            }
            return MenuViewHolderHeader(itemView)
        } else {
            (itemView as ViewGroup).removeView(itemView.findViewById(R.id.menu_header))
            (itemView).let {
                // Text mode styles the option as left-aligned text and hides its image. Image mode
                // only drops the padding so the text sits over the thumbnail.
                if (mode == LeftMenu.TEXT_MODE) {
                    it.findViewById<TextView>(R.id.submenu_item).setTextColor(colorTxtChild)
                    it.findViewById<TextView>(R.id.submenu_item).textAlignment =
                        View.TEXT_ALIGNMENT_TEXT_START
                    it.findViewById<SquareImageView>(R.id.submenu_item_background).visibility =
                        View.GONE
                } else if (mode == LeftMenu.IMAGE_MODE) {
                    it.findViewById<TextView>(R.id.submenu_item).setPadding(0, 0, 0, 0)
                }
            }
            return MenuViewHolderOption(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = formatedOptions[position]

        if (holder is MenuViewHolderHeader) {
            // The tag lets the shared onClick listener find this row's position.
            holder.header.tag = item.id
            holder.header.setOnClickListener(onClick)
            holder.title.text = item.s.name
            // An expanded header shows the up chevron and a collapsed one shows the down chevron.
            holder.header.findViewById<ImageView>(R.id.img_group_expand).setImageDrawable(
                VectorDrawableCompat.create(
                    holder.header.resources,
                    if (!item.collapsed) R.drawable.ic_chevron_up
                    else R.drawable.ic_chevron_down,
                    null
                )
            )

            // Both branches set the background and the text color, because recycled holders keep
            // whatever colors the previous row left on them.
            if (item.id == selected) {
                holder.title.setBackgroundColor(colorBkgSelected)
                holder.title.setTextColor(colorTxtSelected)
            } else {
                holder.title.setBackgroundColor(Color.TRANSPARENT)
                holder.title.setTextColor(colorTxtGroup)
            }
        } else {
            val hold = holder as MenuViewHolderOption
            // Hidden rows skip filling their content, but they still go through setVisibility
            // below so that they collapse.
            if (formatedOptions[position].visible) {
                hold.option.text = item.s.name
                hold.container.tag = item.id
                hold.container.setOnClickListener(onClick)
                hold.freeAccess?.visibility = if (item.ca) View.VISIBLE else View.GONE

                if (item.id == selected) {
                    if (mode == LeftMenu.TEXT_MODE) {
                        hold.option.setBackgroundColor(colorBkgSelected)
                        hold.option.setTextColor(colorTxtSelected)
                    } else {
                        // In image mode the selection is shown as an accent tint on the thumbnail,
                        // not as a text background.
                        hold.background?.let {
                            it.setColorFilter(ContextCompat.getColor(it.context, R.color.color_accent_light))
                        }
                    }
                } else {
                    if (mode == LeftMenu.TEXT_MODE) {
                        hold.option.setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        // Unselected thumbnails get a translucent black overlay, with alpha 120
                        // out of 255 (about 47%).
                        hold.background?.setColorFilter(Color.argb(120, 0, 0, 0))
                    }

                    // A per-section color such as "#FF0000" overrides the default child color.
                    // Color.parseColor throws IllegalArgumentException for text it cannot read,
                    // and the catch falls back to colorTxtChild.
                    val textColor = item.s.textColor
                    if (textColor != null && textColor.isNotEmpty()) {
                        try {
                            hold.option.setTextColor(Color.parseColor(textColor))
                        } catch (e: IllegalArgumentException) {
                            hold.option.setTextColor(colorTxtChild)
                        }
                    } else {
                        hold.option.setTextColor(colorTxtChild)
                    }
                }

                // Coil loads thumbnailUrl into the image view, showing the dummy drawable while
                // loading and also when the URL is null.
                if (mode == LeftMenu.IMAGE_MODE) {
                    hold.background?.let {
                        val imageLoader: ImageLoader = Coil.imageLoader(it.context)
                        val request = ImageRequest.Builder(it.context)
                            .data(item.thumbnailUrl)
                            .target(it)
                            .placeholder(R.drawable.dummy)
                            .fallback(R.drawable.dummy)
                            .build()
                        imageLoader.enqueue(request)
                    }
                }
            }

            // Runs for every option row, so a collapsed group's children shrink even when their
            // content was not bound.
            hold.setVisibility(item.visible)
        }
    }

    override fun getItemCount(): Int {
        return formatedOptions.size
    }

    class MenuViewHolderHeader(v: View) : RecyclerView.ViewHolder(v) {
        val header: RelativeLayout = v.findViewById(R.id.menu_header)
        val title: TextView = v.findViewById(R.id.menu_item)
    }

    class MenuViewHolderOption(v: View) : RecyclerView.ViewHolder(v) {
        val container: FrameLayout = v.findViewById(R.id.menu_item_container)
        val option: TextView = v.findViewById(R.id.submenu_item)
        val background: ImageView? = v.findViewById(R.id.submenu_item_background)
        val freeAccess: ImageView? = v.findViewById(R.id.libre_acceso)

        /**
         * GONE alone would still leave the row's layout params in place, so the size is also set
         * to 0 to make the hidden row take no space and restored to wrap/match when it is shown.
         */
        fun setVisibility(isVisible: Boolean) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (isVisible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                params.width = RecyclerView.LayoutParams.MATCH_PARENT
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
            }
            itemView.layoutParams = params
        }
    }

    /**
     * Colors are refreshed first so the rows drawn by notifyDataSetChanged use the new module's
     * palette.
     */
    fun swapData(allOptions: MutableList<CategoriaSeccion>, module: Int) {
        updateColors(module)
        // The old selection id would point at an unrelated row in the new list.
        selected = -1
        // Clearing first keeps ids equal to positions, because formatData numbers rows from 0
        // while appending.
        formatedOptions.clear()
        formatData(allOptions)
        notifyDataSetChanged()
    }

    /**
     * Group and selection-background colors are looked up per module and fall back to 0
     * (transparent) when the module has no entry. isPlay is true only for the video module.
     */
    fun updateColors(module: Int) {
        isPlay = module == MainActivity.MODULE_VIDEO
        colorTxtGroup = LeftMenu.groupTextColor[module] ?: 0
        colorBkgSelected = LeftMenu.backgroundColor[module] ?: 0
        colorTxtSelected = LeftMenu.selectedTextColor
        colorTxtChild = LeftMenu.textColor
    }

    /**
     * Example: category A with two sections and category B with none produce rows 0 (header A), 1
     * and 2 (children with headerId 0) and 3 (header B). Row ids match positions only if
     * formatedOptions is empty at call time.
     */
    fun formatData(lstCateg: MutableList<CategoriaSeccion>) {
        val lstCategSiz = lstCateg.size
        var x = 0
        var id = 0
        while (x < lstCategSiz) {
            val categoria = lstCateg[x]
            val lstSeccionesLite = categoria.lstSeccionesLite;
            formatedOptions.add(
                MenuItem(id).apply {
                    s = SeccionLite().apply {
                        // A category with sections becomes a header that only carries the name. A
                        // category without sections becomes a leaf that carries its own id and
                        // feedUrl, so clicking it opens it directly.
                        if (lstSeccionesLite != null && lstSeccionesLite.isNotEmpty()) {
                            name = categoria.nombre
                            hasChilds = true
                        } else {
                            this.id = categoria.id
                            this.feedUrl = categoria.feedUrl
                            this.name = categoria.nombre
                        }
                    }
                    ca = s.ca == 1
                    thumbnailUrl = s.thumbnail
                }
            )
            // Holds the header's id so the children added below can point back to it.
            val headerId = id
            id++
            if (lstSeccionesLite != null) {
                // Each section becomes a child row that reuses the section object as it is.
                for (seccion in lstSeccionesLite) {
                    formatedOptions.add(
                        MenuItem(id).apply {
                            this.headerId = headerId
                            s = seccion
                            ca = s.ca == 1
                            thumbnailUrl = s.thumbnail
                        }
                    )
                    id++
                }
            }
            x++
        }
    }

    /**
     * Only id is in the primary constructor, so data-class equality and hashing compare ids alone.
     * The other fields hold the mutable state that clicks change.
     */
    data class MenuItem(val id: Int) {
        var headerId = -1
        var hasChilds = false
        var visible = true
        var collapsed = false
        lateinit var s: SeccionLite
        var ca = false
        var thumbnail: File? = null
        var thumbnailUrl: String? = null
    }
}
