/*
 * Turns a list of categories into a flat, collapsible RecyclerView menu of sections and binds it
 * in text or image mode. formatData flattens each category into a header row followed by its
 * subsection rows. Each MenuItem stores its position as an id and a link to its parent header, and
 * getItemViewType reads these to choose a header or option layout. Click handlers read the row id
 * from the view tag and index formatedOptions with it, either to open a section and move the
 * selection or to expand or collapse a group. swapData resets colors, selection and rows, then
 * rebuilds the list.
 */
package com.tallevel.noticiasplay.menu.ui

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
import coil.load
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.menu.domain.LeftMenu
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.views.SquareImageView
import java.io.File

class MenuAdapter(
    allOptions: List<CategoriaSeccion>?,
    var columns: Int,
    module: Int,
    var mode: Int = LeftMenu.TEXT_MODE,
    val pathThumbs: String = "",
    val onLongClick: ((SeccionLite) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat list of rows in which each MenuItem.id equals its index; the tags and click handlers
     * depend on this, so rows must only be rebuilt into an empty list.
     */
    var formatedOptions: MutableList<MenuItem> = mutableListOf()

    /**
     * Id of the highlighted row; -1 means none, and swapData resets it to that.
     */
    var selected: Int = -1

    var isPlay = false

    /**
     * Color ints chosen per module by updateColors; a value is 0 when the module has no entry.
     */
    var colorTxtGroup = 0
    var colorBkgSelected = 0
    var colorTxtSelected = 0
    var colorTxtChild = 0

    /**
     * The view tag holds the row id set in onBindViewHolder. A row without children opens its
     * section and becomes selected, and the full rebind clears the old highlight. A group header
     * instead flips visible on every row whose headerId points at it, then flips its own chevron
     * state.
     */
    val onClick: View.OnClickListener = View.OnClickListener { view ->
        val itemId = view.tag.toString().toInt()
        val currentItem = formatedOptions[itemId]
        //si es una opción: (no header) se abre la sección
        if (!currentItem.hasChilds) {
            LeftMenu.openSection(view.context, currentItem.s)
            selected = itemId
            notifyDataSetChanged()
        }
        //se contraen o expanden las opciones
        if (view.id == R.id.menu_header && currentItem.hasChilds) {
            //se muestran u ocultan las opciones del menú
            for (option in formatedOptions) {
                if (option.headerId == itemId) {
                    option.visible = !option.visible
                    notifyItemChanged(option.id)
                }
            }
            //se actualiza el contraer - expander
            currentItem.collapsed = !currentItem.collapsed
            notifyItemChanged(itemId)
        }
    }

    /**
     * Returns true only for rows without children, so the long press is consumed there; for groups
     * it returns false and the press is left unhandled here.
     */
    private var onLongClickListener = View.OnLongClickListener { view ->
        val itemId = view.tag.toString().toInt()
        val currentItem = formatedOptions[itemId]
        if (!currentItem.hasChilds) {
            onLongClick?.let { it(currentItem.s) }
            true
        } else {
            false
        }
    }

    /**
     * Colors are set here because onCreateViewHolder reads colorTxtChild for text-mode rows.
     */
    init {
        allOptions?.let { formatData(it) }
        updateColors(module)
    }


    /**
     * One layout holds both a header part and an option part, and the part the view type does not
     * need is removed. In the view type, bit 1 marks a child row and bit 2 marks a row with
     * children, so even types are top-level headers.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflate the custom layout
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.menu_item, viewGroup, false)
        // even view types are headers, odd ones are options
        return if (viewType == 0 || viewType == 2 || viewType == 4 || viewType == 6) {
            (view as ViewGroup).removeView(view.findViewById(R.id.menu_item_container))
            // `and` binds tighter than ==, so this tests the has-children bit. Type 2 gets the
            // expand chevron, and type 0 (a top-level section without subsections) gets the go
            // arrow.
            if (viewType and 2 == 2) {
                view.findViewById<ImageView>(R.id.img_group_expand).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.img_group_go).visibility = View.VISIBLE
            }
            MenuViewHolderHeader(view)
        } else {
            (view as ViewGroup).removeView(view.findViewById(R.id.menu_header))
            // Mode is applied when the holder is created, so a later change of mode only reaches
            // newly created holders.
            if (mode == LeftMenu.TEXT_MODE) {
                view.findViewById<TextView>(R.id.submenu_item).setTextColor(colorTxtChild)
                view.findViewById<TextView>(R.id.submenu_item).textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                view.findViewById<SquareImageView>(R.id.submenu_item_background).visibility = View.GONE
            } else if (mode == LeftMenu.IMAGE_MODE) {
                view.findViewById<TextView>(R.id.submenu_item).setPadding(0,0,0,0)
            }
            MenuViewHolderOption(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = formatedOptions[position]
        if (viewHolder is MenuViewHolderHeader) {
            currentItem.let {
                viewHolder.header.tag = it.id
                viewHolder.header.setOnClickListener(onClick)
                viewHolder.title.text = it.s.name
                // The chevron points down while the group is collapsed and up while it is
                // expanded.
                viewHolder.header.findViewById<ImageView>(R.id.img_group_expand)
                    .setImageDrawable(
                        VectorDrawableCompat.create(
                            viewHolder.header.resources,
                            if (it.collapsed) R.drawable.ic_chevron_down else R.drawable.ic_chevron_up,
                            null
                        )
                    )
                // Headers can be selected too, because a top-level category with no subsections is
                // a leaf that opens on click.
                if (it.id == selected) {
                    viewHolder.title.setBackgroundColor(colorBkgSelected)
                    viewHolder.title.setTextColor(colorTxtSelected)
                } else {
                    viewHolder.title.setBackgroundColor(Color.TRANSPARENT)
                    viewHolder.title.setTextColor(colorTxtGroup)
                }
            }

        } else {
            viewHolder as MenuViewHolderOption
            // Hidden rows skip binding. setVisibility below still runs for every option row, so a
            // recycled holder gets its size back when its row is shown again.
            if (formatedOptions[position].visible) {
                currentItem.let {
                    viewHolder.option.text = it.s.name
                    viewHolder.container.tag = it.id
                    viewHolder.container.setOnClickListener(onClick)
                    viewHolder.container.setOnLongClickListener(onLongClickListener)
                    viewHolder.freeAccess?.visibility = if (it.ca) View.VISIBLE else View.GONE

                    //selected item
                    if (it.id == selected) {
                        // Text mode highlights with colors, while image mode tints the thumbnail
                        // with the accent color instead.
                        if (mode == LeftMenu.TEXT_MODE) {
                            viewHolder.option.setBackgroundColor(colorBkgSelected)
                            viewHolder.option.setTextColor(colorTxtSelected)
                        } else {
                            viewHolder.background?.setColorFilter(
                                ContextCompat.getColor(viewHolder.itemView.context, R.color.color_accent_light)
                            )
                        }
                    } else {
                        if (mode == LeftMenu.TEXT_MODE) {
                            viewHolder.option.setBackgroundColor(Color.TRANSPARENT)
                        } else {
                            // Unselected thumbnails are darkened with a translucent black filter
                            // of alpha 120 out of 255.
                            viewHolder.background?.setColorFilter(Color.argb(120, 0, 0, 0))
                        }
                        // A per-section textColor string overrides the child color.
                        // Color.parseColor throws IllegalArgumentException on strings it cannot
                        // read: "#FF0000" parses, but "reddish" does not and falls back to
                        // colorTxtChild.
                        if (!it.s.textColor.isNullOrEmpty()) {
                            try {
                                viewHolder.option.setTextColor(Color.parseColor(it.s.textColor))
                            } catch (e: IllegalArgumentException) {
                                viewHolder.option.setTextColor(colorTxtChild)
                            }
                        } else {
                            viewHolder.option.setTextColor(colorTxtChild)
                        }
                    }
                    if (mode == LeftMenu.IMAGE_MODE) {
                        viewHolder.background?.let { img ->
                            val url = it.thumbnailUrl
                            // Coil shows the dummy drawable while loading and also when the url is
                            // null.
                            img.load(url) {
                                placeholder(R.drawable.dummy)
                                fallback(R.drawable.dummy)
                            }
                        }
                    }
                }
            }
                viewHolder.setVisibility(currentItem.visible)
            }
    }

    /**
     * The type is the sum of two flags: +1 for a row under a header and +2 for a row with
     * children. formatData only sets hasChilds on top-level rows, so the types that occur are 0, 1
     * and 2.
     */
    override fun getItemViewType(position: Int): Int {
        return (if (formatedOptions[position].headerId == -1) 0 else 1) +
                (if (formatedOptions[position].hasChilds) 2 else 0)
    }

    override fun getItemCount(): Int = formatedOptions.size

    /**
     * Order matters here: formatData appends and restarts ids at 0, so clearing first keeps each
     * id equal to its position.
     */
    fun swapData(allOptions: List<CategoriaSeccion>, module: Int) {
        updateColors(module)
        selected = -1
        with(formatedOptions) {
            size
            clear()
        }
        formatData(allOptions)
        notifyDataSetChanged()
    }

    /**
     * Module 3 marks the play module. Selected and child text colors are shared by all modules,
     * while group text and selected background are looked up by module.
     */
    fun updateColors(module: Int) {
        isPlay = module == 3
        colorTxtGroup = LeftMenu.groupTextColor[module] ?: 0
        colorBkgSelected = LeftMenu.backgroundColor[module] ?: 0
        colorTxtSelected = LeftMenu.selectedTextColor
        colorTxtChild = LeftMenu.textColor
    }

    /**
     * Example: category A with subsections A1 and A2, plus category B with none, gives rows 0 A
     * (header, hasChilds), 1 A1 and 2 A2 (headerId 0), and 3 B, with view types 2, 1, 1 and 0.
     */
    fun formatData(lstCateg: List<CategoriaSeccion>) {

        var idx = 0
        lstCateg.forEachIndexed { _, itemCategoria ->

            // categoria
            val items = itemCategoria.lstSeccionesLite

            val result = formatedOptions
            val item = MenuItem(idx)
            val section = SeccionLite()

            // A group row gets only a name because it is never opened. A category without
            // subsections copies id and feedUrl so that LeftMenu.openSection can open it directly.
            if (!items.isNullOrEmpty()) { //la categoria tiene subsecciones
                item.hasChilds = true

                //nombre del módulo
                section.name = itemCategoria.nombre

            } else { //la categoria no tiene subsecciones
                section.id = itemCategoria.id
                section.feedUrl = itemCategoria.feedUrl
                section.name = itemCategoria.nombre
            }
            item.s = section
            item.ca = section.ca == 1
            item.thumbnailUrl = item.s.thumbnail
            result.add(item)
            idx++

            //se recorren las subsecciones en la sección
            items?.forEach {
                val subItem = MenuItem(idx)
                subItem.headerId = item.id
                subItem.s = it
                subItem.ca = it.ca == 1
                subItem.thumbnailUrl = subItem.s.thumbnail
                result.add(subItem)
                idx++
            }
        }
    }

    /**
     * id is both the row's identity and its position. The mutable flags hold expand and visibility
     * state, which lasts across rebinding until swapData.
     */
    data class MenuItem(val id: Int) {

        var hasChilds = false
        var collapsed = false
        var visible = true
        /**
         * -1 marks a top-level row; any other value is the id of the row's group header.
         */
        var headerId: Int = -1 //sin header
        lateinit var s: SeccionLite
        var thumbnail: File? = null
        var thumbnailUrl: String? = null
        var ca = false
    }

    class MenuViewHolderHeader(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.menu_item)
        val header : RelativeLayout = view.findViewById(R.id.menu_header)

    }
    class MenuViewHolderOption(view: View) : RecyclerView.ViewHolder(view) {
        val option: TextView = view.findViewById(R.id.submenu_item)
        /**
         * These views are looked up as optional, so the bind code reaches them through ?.
         */
        val background : ImageView? = view.findViewById(R.id.submenu_item_background)
        val container: FrameLayout = view.findViewById(R.id.menu_item_container)
        val freeAccess: ImageView? = view.findViewById(R.id.libre_acceso)

        /**
         * Besides hiding the row, its layout size is set to 0 so it takes no room. Showing the row
         * restores wrap-content height and full width.
         */
        fun setVisibility(isVisible: Boolean) {
            val params: RecyclerView.LayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
            if (isVisible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                params.width = RecyclerView.LayoutParams.MATCH_PARENT
                itemView.visibility = View.VISIBLE
            }
            else {
                itemView.visibility = View.GONE
                params.height = 0
                params.width = 0
            }
            itemView.layoutParams = params

        }
    }
}
