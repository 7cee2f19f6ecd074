/*
 * Shows supplement covers in a horizontal list with a fixed row height of 140 dp. In the
 * constructor, each item's thumbnail URL is rewritten to a transformed URL whose width comes from
 * that height and the item's aspect. Items marked cortar get double width. At bind time, each
 * image view is sized to match, tagged with its position, and filled asynchronously by Coil. A
 * shared click listener turns the tag back into the item and passes both to the
 * ChildClickListener. The matrix helpers scale a bitmap to the view width from the top-left
 * corner, and the position tag guards against recycled views.
 */
package com.tallevel.noticiasplay.adapters

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.interfaces.ChildClickListener
import com.tallevel.noticiasplay.objects.ImpresaSeccion

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuplementosAdapter(private val inflater: LayoutInflater, eiList: List<ImpresaSeccion>?, private val childClickListener: ChildClickListener) : RecyclerView.Adapter<SuplementosAdapter.ViewHolder>() {
    private val data: List<ImpresaSeccion>
    private val height: Int
    private val cListener: View.OnClickListener
    private val dummy: Bitmap
    private val dummyWidth: Int

    init {
        // A null list becomes empty, so getItemCount, the click lookup and the URL rewrite all
        // work without null checks.
        data = eiList ?: ArrayList()
        // For example, a density of 2 gives a height of 280 px.
        height = (140 * Screen.getDensidad(inflater.context)).toInt()
        // The tag is set to the position in onBindViewHolder; the listener reads it back and hands
        // both the item and the index to childClickListener.
        cListener = View.OnClickListener { view ->
            val tag = view.tag as Int
            childClickListener.OnChildClick(data[tag], tag)

        }
        // The placeholder must resolve to a BitmapDrawable, otherwise the cast or the !! fails
        // while the adapter is being built.
        dummy = (ResourcesCompat.getDrawable(inflater.context.resources, R.drawable.dummy, null) as BitmapDrawable?)!!.bitmap
        // This keeps the placeholder's proportions at the row height; for example, a 300×200 dummy
        // with height 280 gives a width of 420.
        dummyWidth = (height * (dummy.width.toDouble() / dummy.height)).toInt()
        // This runs once and mutates the ImpresaSeccion objects in place, so the caller's items
        // see the new thumbnailUrl.
        setThumbnailUrl()
    }

    private fun setThumbnailUrl() {
        val c = inflater.context
        var item: ImpresaSeccion
        for (i in data.indices) {
            item = data[i]
            // Only items that already have a thumbnailUrl are rewritten, and the new value is
            // built from urlImgPortada with a height of 0. For example, height 280 with aspect
            // 0.75 gives a width of 210, or 420 when isCortar.
            if (!Utilities.isNullorEmpty(item.thumbnailUrl)) {
                if (item.isCortar())
                    item.thumbnailUrl = Utilities.getTransformedURL(c, item.urlImgPortada, null, (height * 2 * item.aspect).toInt(), 0)
                else
                    item.thumbnailUrl = Utilities.getTransformedURL(c, item.urlImgPortada, null, (height * item.aspect).toInt(), 0)
            }
        }
    }

    /**
     * Procesa un arreglo de bytes para devolver un bitmap cortado
     * @param img ImageView donde se colocará finalmente la imagen cortada
     * @param bmp arreglo de bytes de la imagen original
     * @param position posición en la lista que ocupa el elemento, se utiliza como control para validar
     *           que al colocar la imagen final la vista sigue mostrando el mismo elemento
     * @param isCortar si la imagen se escala con matriz en lugar de ajustarse al centro
     */
    private fun setImage(img: ImageView, bmp: ByteArray, position: Int, isCortar: Boolean) {
        // Decoding happens on the IO dispatcher; only the view updates switch back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap : Bitmap =  BitmapFactory.decodeByteArray(bmp, 0, bmp.size)
            withContext(Dispatchers.Main){
                // By the time decoding finishes, the holder may have been rebound to another
                // position, so a mismatched tag drops the bitmap.
                if ((img.tag as Int) == position){
                    img.setImageBitmap(bitmap)
                    if (isCortar)
                        setImageMatrix(img)
                    else
                        img.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
        }
    }

    internal fun setImageMatrix(img: ImageView) {
        val drawable = img.drawable as BitmapDrawable
        val bmp: Bitmap? = drawable.bitmap
        if (bmp != null) {
            val imgM: Matrix = img.imageMatrix
            // The scale makes the bitmap exactly as wide as the view, and the pivot at 0,0 keeps
            // the top-left corner fixed. For example, a 420 px view with an 840 px bitmap gives a
            // factor of 0.5, and whatever extends below the view height is cut off.
            val factor = img.layoutParams.width.toFloat() / bmp.width
            imgM.setScale(factor, factor, 0f, 0f)
            img.scaleType = ImageView.ScaleType.MATRIX;
            img.imageMatrix = imgM
            img.setImageBitmap(bmp)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val vw: View = inflater.inflate(R.layout.item_ei_coverflow, parent, false)
        val vh = ViewHolder(vw)
        // The height is fixed once per holder; the width depends on the item and is set at bind
        // time.
        vh.img.layoutParams.height = height
        vh.img.setOnClickListener(cListener)
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.img.tag = position
        // This mirrors the width used in setThumbnailUrl, so the requested image size matches the
        // URL transform.
        val width = (height * (if (data[position].isCortar()) 2 else 1) * data[position].aspect).toInt()

        holder.img.layoutParams.width = width
        holder.img.layoutParams.height = height
        val iv: ImageView = holder.img
        val imageLoader: ImageLoader = Coil.imageLoader(iv.context)
        val request = ImageRequest.Builder(iv.context).data(item.thumbnailUrl)
                .target(iv)
                .size(width, height)
                .build()
        imageLoader.enqueue(request)
        // This runs after the request is enqueued, so dimmed items still load the thumbnail at
        // width×height, but the view switches to full parent height and the
        // placeholder-proportioned width.
        if (item.isDim) {
            holder.img.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            holder.img.layoutParams.width = dummyWidth
        }
    }

    override fun getItemCount() = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.ImpresaCF_img_main)

        init {
            // MATRIX is the default scale type, and setImage and setImageMatrix change it per
            // item.
            img.scaleType = ImageView.ScaleType.MATRIX
        }
    }
}
