/*
 * Binds saved articles into fixed-size cards for a grid and supports a remove mode in which each
 * card shows a checkbox. Card size comes from the screen width divided by the column count and is
 * set once at construction. Selection state lives in checks, a boolean array indexed by list
 * position. Checkboxes write into it through their tag, and getChecks and setChecks let callers
 * read it or restore it. A card click toggles its checkbox in remove mode and opens the article
 * otherwise.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import coil.Coil
import coil.dispose
import coil.request.ImageRequest

import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.utilities.Utils

class MiCarpetaAdapter(context: Context?, articulos: List<ArticuloBase?>?, cols: Int) :
    RecyclerView.Adapter<MiCarpetaAdapter.ViewHolder>(), View.OnClickListener {
    /**
     * Copy of the list passed in; a null argument gives an empty list.
     */
    private val lstArticulos: MutableList<ArticuloBase?>

    private var checks: BooleanArray

    private var removeMode: Boolean = false

    /**
     * Writes to the slot named by the checkbox tag, so the tag must hold the current position
     * before the user can toggle it.
     */
    private val chkListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> checks[buttonView.tag as Int] = isChecked }

    private val itemWidth: Int
    private val itemHeight: Int

    init {
        lstArticulos = if (articulos != null) ArrayList(articulos) else ArrayList()
        checks = BooleanArray(if (articulos == null) 0 else articulos.size)
        // Throws if context is null. With a 1080 px screen and 3 columns, cards are 360 wide and
        // 288 tall.
        val widthPx = Screen.getWidth(context!!)
        itemWidth = widthPx / cols
        itemHeight = (itemWidth * ITEM_ASPECT).toInt()
    }

    fun getChecks(): BooleanArray {
        return checks
    }

    // A null or mismatched array is replaced by a fresh one sized to the list
    fun setChecks(checks: BooleanArray?) {
        this.checks = if (checks == null || checks.size != lstArticulos.size) {
            BooleanArray(lstArticulos.size)
        } else checks
    }

    private fun loadImage(iv: ImageView, urlImagen: String?, ApiKey: String?){

        if (!Utilities.isNullorEmpty(urlImagen)) {
            val width = Utils.getDownloadImageWidth(Utils.IMAGE_SIZE_HUB_CARPETA, iv.context)
            // Requests an image with the same 0.8 ratio as the cards.
            val height = (width * 0.8f).toInt()

            var urlImagen = Utilities.getTransformedURL(iv.context, urlImagen, ApiKey, width, height)

            val imageLoader = Coil.imageLoader(iv.context)
            val request = ImageRequest.Builder(iv.context)
                .data(urlImagen)
                .target(iv)

            request.placeholder(R.drawable.dummy)

            imageLoader.enqueue(request.build())

        } else {
            // Cancelling any pending request keeps a recycled view from later showing the previous
            // article's image.
            iv.dispose()
            iv.setImageResource(R.drawable.dummy)
        }
    }

    override fun getItemCount(): Int {
        return if (Utilities.isNullorEmptyList(lstArticulos)) 0 else lstArticulos.size
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MiCarpetaAdapter.ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mi_carpeta, parent, false)
        val vh =
            ViewHolder(v)
        vh.cvContainer.layoutParams.height = itemHeight

        return vh
    }

    override fun onBindViewHolder(vh: ViewHolder, position: Int) {
        val articulo = lstArticulos[position]
        // A null entry in the list throws here.
        vh.tvTituloArticulo.text = articulo!!.titulo

        loadImage(vh.imageArticulo, articulo.imagenUrl, articulo.it)

        val mediaIcon = articulo.mediaIcon
        // A mediaIcon of 0 means no icon, and the view is hidden.
        vh.imgMedia.setImageDrawable(if (mediaIcon != 0) VectorDrawableCompat.create(vh.imgMedia.resources, mediaIcon, null) else null)
        vh.imgMedia.visibility = if (mediaIcon != 0) View.VISIBLE else View.GONE

        // onClick reads this tag to find the article.
        vh.cvContainer.tag = position

        vh.btnEliminar.visibility = if(removeMode) View.VISIBLE else View.GONE
        // The listener is removed first because the checkbox tag still holds its previous
        // position. Setting isChecked with the listener attached would write this row's state into
        // another row's slot.
        vh.btnEliminar.setOnCheckedChangeListener(null)
        vh.btnEliminar.isChecked = checks[position]
        vh.btnEliminar.setOnCheckedChangeListener(chkListener)
        vh.btnEliminar.tag = position
    }

    fun updateMode(re: Boolean)
    {
        removeMode = re
        // Rebinds every row so that all checkboxes appear or hide.
        notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        val position = v.tag as Int
        if(removeMode) {
            val cb = v.findViewById<CheckBox>(R.id.btnEliminar)
            // Toggling fires chkListener, which updates checks.
            cb.isChecked = !cb.isChecked
        } else {
            val articulo = lstArticulos[position]
            // Opens the article together with the whole list minus its null entries.
            Utils.open(v.context, articulo, lstArticulos.filterNotNull(), -1)
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(
        v
    ) {
        val cvContainer: CardView
        val imageArticulo: ImageView
        val imgMedia: ImageView
        val tvTituloArticulo: TextView
        val btnEliminar: CheckBox

        init {
            cvContainer = v.findViewById(R.id.cvContainer)
            imageArticulo = v.findViewById(R.id.ivFotoMiCarpeta)
            imgMedia = v.findViewById(R.id.img_media)
            tvTituloArticulo = v.findViewById(R.id.tvTituloMiCarpeta)
            btnEliminar = v.findViewById(R.id.btnEliminar)
            cvContainer.setOnClickListener(this@MiCarpetaAdapter)
        }
    }

    companion object {
        const val TAG = "MiCarpetaAdapter"
        private const val ITEM_ASPECT = 0.8
    }
}
