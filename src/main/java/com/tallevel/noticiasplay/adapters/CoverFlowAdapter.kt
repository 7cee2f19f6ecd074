/*
 * Feeds a horizontal cover-flow RecyclerView with edition sections, padding the list with one
 * blank spacer item at each end. The constructor copies the sections and adds both spacers, so the
 * item count is fixed once construction ends. getItemViewType marks the two ends as type 1, which
 * onCreateViewHolder widens to the air width; type-0 cells get the cover width and a shared click
 * listener. Binding stores the position in view tags so that listener can report the matching
 * section to the parent listener, and the cover itself is loaded through Coil.
 */
package com.tallevel.noticiasplay.adapters

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.interfaces.ChildClickListener
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverFlowAdapter(private val inflater: LayoutInflater,
                       edicion: List<ImpresaSeccion?>?,
                       cListener: ChildClickListener?,
                       private val ancho: Int,
                       private val alto: Int,
                       private val air: Int) : RecyclerView.Adapter<CoverFlowAdapter.ViewHolder>() {
    private val data: MutableList<ImpresaSeccion?>
    private val parentClick: ChildClickListener?
    private val total: Int
    private val cListener: View.OnClickListener
    private val dummy: Drawable?

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val parent: RelativeLayout = view as RelativeLayout
        val img: ImageView

        init {
            img = view.findViewById(R.id.ImpresaCF_img_main)
        }
    }

    init {
        // Copying into a new list keeps later changes to the caller's list from shifting positions
        // here.
        data = if (edicion != null) ArrayList(edicion) else ArrayList()
        parentClick = cListener
        // Empty spacer items at the start and end of the list
        val sSeccion = ImpresaSeccion()
        sSeccion.imgHeight = alto
        data.add(0, sSeccion)
        val eSeccion = ImpresaSeccion()
        eSeccion.imgHeight = alto
        data.add(eSeccion)
        // Captured after both spacers are added, so 3 sections give a total of 5, with spacers at
        // positions 0 and 4.
        total = data.size
        dummy = ResourcesCompat.getDrawable(inflater.context.resources, R.drawable.dummy, null)
        // A single listener serves every section cell; it finds the item through the position tag
        // written in onBindViewHolder.
        this.cListener = View.OnClickListener { v ->
            val pos = v.tag as Int
            // The position indexes the padded list, so the first real section is reported as
            // position 1, not 0.
            parentClick?.OnChildClick(data[pos], pos)
        }
    }

    private fun setThumbUrls() {
        for (section in data) {
            if (!Utilities.isNullorEmpty(section!!.urlImgPortada)) {
                section.thumbnailUrl = Utilities.getTransformedURL(inflater.context, section.urlImgPortada, null, ancho, 0)
            }
        }
    }

    private fun setImage(img: ImageView, bmp: ByteArray, position: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = BitmapFactory.decodeByteArray(bmp, 0, bmp.size)
            withContext(Dispatchers.Main) {
                if (img.tag as Int == position) img.setImageBitmap(bitmap)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_ei_coverflow, viewGroup, false)
        val holder: ViewHolder = ViewHolder(view)
        // Spacer cells (type 1) get no click listener, so tapping a spacer reports nothing.
        if (viewType == 0) {
            holder.parent.setOnClickListener(cListener)
            holder.img.layoutParams.width = ancho
        } else {
            holder.parent.layoutParams.width = air
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val iSeccion = data[position]
        // Spacers carry imgHeight equal to alto, so they line up with the covers; sections use
        // their own imgHeight.
        viewHolder.img.layoutParams.height = iSeccion!!.imgHeight
        viewHolder.img.tag = position
        viewHolder.parent.tag = position
        if (getItemViewType(position) == 0) {
            val url = Utilities.getTransformedURL(inflater.context, iSeccion.urlImgPortada, null, ancho, 0)
            val img: ImageView = viewHolder.img
            Coil.imageLoader(img.context).enqueue(ImageRequest.Builder(img.context).data(url).target(img).build())




            // Dimmed sections replace that height with MATCH_PARENT, after the image request has
            // already been queued.
            if (iSeccion.isDim) {
                viewHolder.img.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    // The spacers at both ends are type 1, the sections type 0.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 || position == total - 1) 1 else 0
    }

    override fun getItemCount(): Int {
        return total
    }
}
