/*
 * Shows a list of ImpresaMedia items as cards, each with an image, category, title and a type
 * icon. The constructor runs once. It derives the image size from screen density and writes a
 * transformed thumbnail URL into each item. onCreateViewHolder inflates a card, fixes the image
 * height and attaches the shared click listener. onBindViewHolder fills the texts, starts a new
 * Coil load for the image and picks the icon. It also stores the position in the card's tag so the
 * listener can tell which item was clicked.
 */
package com.tallevel.noticiasplay.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target

import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ImpresaMedia

class ImpresaMediaAdapter(
    private val inflater: LayoutInflater,
    mediaItems: List<ImpresaMedia>?,
    private val cListener: View.OnClickListener
) : RecyclerView.Adapter<ImpresaMediaAdapter.ViewHolder>() {
    /**
     * Never null: a null input list becomes an empty list, so the adapter shows zero rows.
     */
    private val data: List<ImpresaMedia>
    /**
     * Captured once at construction, so later size changes to the passed list are not reflected in
     * getItemCount.
     */
    private val total: Int
    private val imgW: Int
    private val imgH: Int

    init {
        this.data = mediaItems ?: ArrayList()
        this.total = data.size


        val ctx = inflater.context
        // 160 dp in pixels. For example, density 2.0 gives 320 px, a bit wider than the 144 dp
        // cell.
        val TARGET_IMG_SIZE = Screen.getDensidad(ctx) * 160
        imgW = (Screen.getDensidad(ctx) * 144).toInt()
        // Fixed 2:3 ratio. At density 2.0, imgW = 288 and imgH = (288 × 0.666).toInt() = 191.
        imgH = (imgW * 0.666f).toInt()

        // Generar las URL transformadas
        for (media in data) {
            if (!Utilities.isNullorEmpty(media.prevUrl)) {
                val uri = Utilities.getTransformedURL(ctx, media.prevUrl, media.it, TARGET_IMG_SIZE.toInt(), 0)
                // Writes into the caller's objects. Items with a null or empty prevUrl keep
                // whatever thumbnailUrl they already had.
                media.thumbnailUrl = uri
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = inflater.inflate(R.layout.item_ei_media, viewGroup, false)
        val vh = ViewHolder(v)
        // The height is fixed before any image arrives, so every card keeps the same height while
        // loading.
        vh.imgMain.layoutParams.height = imgH

        // El listener recibe el indice como @TAG. Cualquier View al que este listener se le asigne, debe tener su index.
        vh.parent.setOnClickListener(cListener)
        return vh
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val media = data[position]
        viewHolder.txtCategoria.text = media.categoria
        viewHolder.txtTitulo.text = media.titulo

        // Cargar imagen usando COIL
        viewHolder.imgRequest?.dispose()
        // Runs after the previous request is cancelled, so a recycled holder cannot receive the
        // image of the position it showed before.
        viewHolder.imgRequest = null
        if (media.thumbnailUrl != null) {
            val imageView: ImageView = viewHolder.imgMain
            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(media.thumbnailUrl)
                .target(imageView)
                .target(object : Target {
                    override fun onError(error: Drawable?) {}
                    override fun onStart(placeholder: Drawable?) {}

                    override fun onSuccess(drawable: Drawable) {
                        viewHolder.imgMain.setImageDrawable(drawable)
                        val value = drawable.toBitmap()
                        viewHolder.imgMain.setImageBitmap(value)

                        // Portrait images are scaled so their width equals imgW, anchored at the
                        // top-left. For example, a 400×600 bitmap with imgW 288 gets factor 0.72
                        // and becomes 288×432, with its lower part cut off by the cell height.
                        // Other images use FIT_CENTER.
                        if (value.height > value.width) {
                            val matrix = viewHolder.imgMain.imageMatrix
                            val factor = imgW.toFloat() / value.width
                            matrix.setScale(factor, factor, 0f, 0f)
                            viewHolder.imgMain.scaleType = ImageView.ScaleType.MATRIX
                            viewHolder.imgMain.imageMatrix = matrix
                            viewHolder.imgMain.setImageBitmap(value)
                        } else {
                            viewHolder.imgMain.scaleType = ImageView.ScaleType.FIT_CENTER
                        }
                    }
                }).build()
            viewHolder.imgRequest = imageLoader.enqueue(request)
        } else {
            // Clears the image so a recycled card does not keep the picture from a previous row.
            viewHolder.imgMain.setImageDrawable(null)
        }

        // Logo del tipo de archivo
        when (Utilities.coarseInt(media.tipo, 1)) {
            // Type 1 and any unlisted value hide the icon; 2 shows the video icon and 3 shows the
            // photo icon.
            1 -> viewHolder.imgIcon.visibility = View.GONE
            2 -> {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_play_video)
                viewHolder.imgIcon.visibility = View.VISIBLE
            }

            3 -> {
                viewHolder.imgIcon.setImageResource(R.drawable.ic_ojoc_foto)
                viewHolder.imgIcon.visibility = View.VISIBLE
            }

            else -> viewHolder.imgIcon.visibility = View.GONE
        }
        // El index del elemento dentro de la coleccion "media"
        viewHolder.parent.tag = position
    }

    override fun getItemCount(): Int {
        return total
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val parent: LinearLayout
        val imgMain: ImageView
        val imgIcon: ImageView
        val txtCategoria: TextView
        val txtTitulo: TextView
        var imgRequest: Disposable? = null

        init {
            // The root of item_ei_media must be a LinearLayout, or this cast throws.
            parent = v as LinearLayout
            imgMain = v.findViewById(R.id.ImpresaMedia_img_main)
            imgIcon = v.findViewById(R.id.ImpresaMedia_img_media)
            txtCategoria = v.findViewById(R.id.ImpresaMedia_txt_categoria)
            txtTitulo = v.findViewById(R.id.ImpresaMedia_txt_titulo)
        }
    }
}
