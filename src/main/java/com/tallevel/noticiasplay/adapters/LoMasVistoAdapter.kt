/*
 * Shows a "most viewed" or "latest" article list in a RecyclerView, with a large header card,
 * smaller rows and a blank spacer row at each end. The list passed in is changed in place: the
 * constructor inserts an ArticuloAir spacer at the front and another at the back. Callers then
 * size and colour these spacers through setTopOverscroll and setBottomOverscroll. getItemViewType
 * picks spacer, header or row from each article's tipo and position, and onCreateViewHolder and
 * onBindViewHolder follow that choice. Tapping a header or row reads the position stored in the
 * view's tag and opens that article along with the whole list.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.Coil
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ArticuloAir
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.utilities.toContentArticles

class LoMasVistoAdapter(context: Context?, private val tipoPortada: Int, articulos: MutableList<ArticuloBase>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val articulos = articulos ?: ArrayList()
    /**
     * Header image height as a share of the screen width.
     */
    private val FACTOR = 0.66

    /**
     * Row thumbnails are requested at 130x100 dp, converted to pixels once for this adapter.
     */
    private val imgWidth: Int = Utils.dpToPx(130.0, context)
    private val imgHeight: Int = Utils.dpToPx(100.0, context)

    private val isTablet = Screen.isTablet(context!!)
    private val headerWidth: Int = Screen.getWidth(context!!)
    /**
     * Example: a 1080 px wide screen gives 1080 * 0.66 = 712.8, truncated to 712 px.
     */
    private val headerHeight = (headerWidth * FACTOR).toInt()

    /**
     * Current spacer heights and colours; both heights start at 0, so the spacers added in init
     * are zero-height until a setter is called.
     */
    private var topOverscroll = 0
    private var bottomOverscroll = 0
    private var topOverscrollColor = 0
    private var botOverscrollColor = 0
    private var maxIndexToAddToolbarOverscroll = 0

    /**
     * One listener is shared by every header and row, so it must exist before onCreateViewHolder
     * runs; init sets it up.
     */
    private lateinit var ocListener: View.OnClickListener

    init {
        addOverscrolls()
        initListener()
    }

    /**
     * The tag holds the adapter position set in onBindViewHolder. It indexes articulos directly
     * because the spacers are part of that list. The full list, spacers included, is converted and
     * passed along with the tapped article.
     */
    private fun initListener() {
        ocListener = View.OnClickListener { view ->
            if (view.id == R.id.cvContainer || view.id == R.id.flContainer) {
                val index = view.tag as Int
                Utils.open(view.context, articulos[index].toContentArticle(), articulos.toContentArticles(), -3)
            }
        }
    }

    // Adds spacer items at both ends of the list and finds the first regular item
    private fun addOverscrolls() {
        articulos.add(0, ArticuloAir(topOverscroll, topOverscrollColor))
        articulos.add(ArticuloAir(bottomOverscroll, botOverscrollColor))

        // Checks positions from the front, skipping spacers and ads; if every entry is one of
        // those types, the index stays 0.
        for (i in 0 until articulos.size) {
            val tipo = articulos[i].tipo

            if (tipo != ArticuloBase.TIPO_AIR && tipo != ArticuloBase.TIPO_ANUNCIO) {
                maxIndexToAddToolbarOverscroll = i
                break
            }
        }
    }

    /**
     * articleIndex and adapterIndex are the same value for each caller, since the adapter shows
     * articulos one to one. Nothing changes unless that entry is a spacer.
     */
    private fun setOverscroll(articleIndex: Int, adapterIndex: Int, overscroll: Int, color: Int) {
        val articulo = articulos[articleIndex]

        if (articulo.tipo == ArticuloBase.TIPO_AIR) {
            (articulo as ArticuloAir).run {
                height = overscroll
                this.color = color
            }
            notifyItemChanged(adapterIndex)
        }
    }

    fun setBottomOverscroll(bottomOverscroll: Int, color: Int) {
        this.bottomOverscroll = bottomOverscroll
        botOverscrollColor = color

        // The last entry is the bottom spacer added in init, so it gets the new height and colour
        // and is redrawn.
        if(!Utilities.isNullorEmptyList(articulos))
            setOverscroll(articulos.size - 1, itemCount - 1, bottomOverscroll, color)
    }

    fun setTopOverscroll(topOverscroll: Int, color: Int) {
        // The top spacer can only grow or be reset to 0. Example: at 40, a call with 30 is
        // ignored, while a call with 60 or 0 is applied.
        if (topOverscroll > this.topOverscroll || topOverscroll == 0) {
            this.topOverscroll = topOverscroll
            topOverscrollColor = color

            if(!Utilities.isNullorEmptyList(articulos))
                setOverscroll(0, 0, topOverscroll, color)
        }
    }

    /**
     * Single rows take one span. Spacers and the header return -1.
     */
    fun getSpan(position: Int) : Int {
        return when(getItemViewType(position)) {
            TYPE_SINGLE_ITEM -> 1
            else -> -1
        }
    }

    private fun loadImage(iv: ImageView, url: String, it: String?, width: Int, height: Int, position: Int) {
        // With a URL, the image is fetched at the requested size and shows the dummy drawable
        // while loading. Without one, the dummy drawable itself is loaded as the image.
        if (!Utilities.isNullorEmpty(url)) {
            val transformedURL = Utilities.getTransformedURL(iv.context, url, it, width, height)
            val loader = Coil.imageLoader(iv.context)
            val request = ImageRequest.Builder(iv.context)
                .data(transformedURL)
                .target(iv)

            request.placeholder(R.drawable.dummy)

            loader.enqueue(request.build())
        } else {
            val placeholder = R.drawable.dummy
            Coil.imageLoader(iv.context).enqueue(ImageRequest.Builder(iv.context)
                .data(placeholder)
                .target(iv).build())
        }
    }

    private fun setCategoryIcon(articulo: ArticuloBase, ivCategory: ImageView) {
        // A mediaIcon of 0 means there is no icon, so the view is hidden.
        if (articulo.mediaIcon != 0) {
            ivCategory.setImageDrawable(
                VectorDrawableCompat.create(
                    ivCategory.resources,
                    articulo.mediaIcon, null
                )
            )
            ivCategory.visibility = View.VISIBLE
        } else {
            ivCategory.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_AIR -> {
                val airView = inflater.inflate(R.layout.hub_style_air, parent, false)
                holder = AirViewHolder(airView)
            }
            TYPE_HEADER -> {
                // tipoPortada chooses between the two layout families; any value other than 6 gets
                // the "latest" layouts.
                val layout =
                    if (tipoPortada == TIPO_LOMASVISTO) R.layout.item_lomasvisto_header else R.layout.item_loultimo_header
                val headerView = inflater.inflate(layout, parent, false)
                holder = HeaderViewHolder(headerView).apply {
                    flContainer.setOnClickListener(ocListener)
                    // The header photo height is fixed once per holder, when it is created, to
                    // match the width-based headerHeight.
                    ivPhoto.layoutParams.height = headerHeight
                }
            }
            else -> {
                val layout =
                    if (tipoPortada == TIPO_LOMASVISTO) R.layout.item_lomasvisto else R.layout.item_loultimo
                val singleView = inflater.inflate(layout, parent, false)
                holder = SingleViewHolder(singleView).apply {
                    cvContainer.setOnClickListener(ocListener)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val articulo = articulos[position]
        when (getItemViewType(position)) {
            TYPE_AIR -> {
                val holderAir = holder as AirViewHolder

                val air = articulo as ArticuloAir
                // The spacer's height and colour come from the ArticuloAir, so each rebind
                // reflects the latest setTopOverscroll or setBottomOverscroll values.
                holderAir.container.layoutParams.height = air.height
                holderAir.container.setBackgroundColor(air.color)

            }
            TYPE_HEADER -> {
                val headerHolder = holder as HeaderViewHolder
                // Stores the position for the shared click listener to read.
                headerHolder.flContainer.tag = position

                headerHolder.tvTitulo.text = Utilities.fromHtml(articulo.titulo)
                headerHolder.tvSeccion.text = Utilities.fromHtml(articulo.categoria)
                headerHolder.tvResumen.text= Utilities.fromHtml(articulo.resumen)

                // Position and date views are nullable because a layout may not contain them. Here
                // the position label is shown only on tablets.
                headerHolder.tvPosicion?.run {
                    text = position.toString()
                    visibility = if (isTablet) View.VISIBLE else View.GONE
                }

                headerHolder.tvFechaHora?.run {
                    if(!articulo.fechaPub.isNullOrBlank()) {
                        visibility = View.VISIBLE
                        text = articulo.fechaPub
                    } else
                        visibility = View.GONE
                }

                // imagenUrl must be non-null because of the cast. An empty URL takes the
                // placeholder path in loadImage.
                loadImage(headerHolder.ivPhoto, articulo.imagenUrl as String, articulo.it, headerWidth, headerHeight, position)
            }
            else -> {
                val singleHolder = holder as SingleViewHolder
                singleHolder.cvContainer.tag = position
                singleHolder.tvTitulo.text = Utilities.fromHtml(articulo.titulo)
                singleHolder.tvSeccion.text = Utilities.fromHtml(articulo.categoria)
                // Because the top spacer is at index 0, the adapter position equals the article's
                // rank. For example, the first real article after the header shows "2".
                singleHolder.tvPosicion?.text = position.toString()

                singleHolder.tvFechaHora?.run {
                    if(!articulo.fechaPub.isNullOrBlank()) {
                        visibility = View.VISIBLE
                        text = articulo.fechaPub
                    } else
                        visibility = View.GONE
                }
                
                loadImage(singleHolder.ivPhoto, articulo.imagenUrl as String, articulo.it, imgWidth, imgHeight, position)
                setCategoryIcon(articulo, singleHolder.ivIconCategory)
            }
        }
    }

    override fun getItemCount() = articulos.size

    /**
     * Spacer type is checked first, so an empty feed is just two spacers at positions 0 and 1.
     * Example: three articles become [air, a, b, c, air], with 0 and 4 air, 1 header, and 2 and 3
     * single.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            articulos[position].tipo == ArticuloBase.TIPO_AIR -> TYPE_AIR
            position == 1 -> TYPE_HEADER
            else -> TYPE_SINGLE_ITEM
        }
    }

    class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTitulo)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccion)
        val tvPosicion: TextView? = itemView.findViewById(R.id.tvPosicion)
        val tvFechaHora: TextView? = itemView.findViewById(R.id.tvFechaHora)
        val ivPhoto: AppCompatImageView = itemView.findViewById(R.id.ivPhoto)
        val ivIconCategory: ImageView = itemView.findViewById(R.id.ivIconCategory)
        val cvContainer: CardView = itemView.findViewById(R.id.cvContainer)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitulo: TextView = itemView.findViewById(R.id.tvTitulo)
        val tvSeccion: TextView = itemView.findViewById(R.id.tvSeccion)
        val tvResumen: TextView = itemView.findViewById(R.id.tvResumen)
        val tvPosicion: TextView? = itemView.findViewById(R.id.tvPosicion)
        val tvFechaHora: TextView? = itemView.findViewById(R.id.tvFechaHora)
        val ivPhoto: ImageView = itemView.findViewById(R.id.ivPhoto)
        val flContainer: FrameLayout = itemView.findViewById(R.id.flContainer)
    }

    class AirViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated spacer root is used as the container whose height and background are set.
         */
        val container: ViewGroup = itemView as ViewGroup
    }

    companion object {
        private const val TIPO_LOMASVISTO = 6
        private const val TYPE_HEADER = 0
        private const val TYPE_SINGLE_ITEM = 1
        private const val TYPE_AIR = 2
    }
}
