/*
 * Shows a table of contents of articles, with each title and summary. One selected row is
 * highlighted with its own background and summary colors. Tapping a row stores its tag as
 * selected, redraws the list and only then calls the optional external listener, so that listener
 * sees the new selection already applied. setData replaces the whole list and resets the selection
 * to the first row.
 */
package com.tallevel.noticiasplay.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.ImpresaArticulo

class ImpresaTocAdapter(
    private val inflater: LayoutInflater,
    articulos: List<ImpresaArticulo>?,
    indexSelected: Int,
    cListener: View.OnClickListener?
) : RecyclerView.Adapter<ImpresaTocAdapter.ViewHolder>() {
    private var articulos: List<ImpresaArticulo> = articulos ?: mutableListOf()
    private val extListener: View.OnClickListener? = cListener
    private var selected = indexSelected

    private val colorBkg: Int
    private val colorBkgSelected: Int
    private val colorResumen: Int
    private val colorResumenSelected: Int

    private val cListener: View.OnClickListener

    init {
        // Attached once per holder in onCreateViewHolder. The position comes from the tag set at
        // bind time, because recycled holders show different rows.
        this.cListener = View.OnClickListener { v ->
            selected = v.tag as Int
            notifyDataSetChanged()
            extListener?.onClick(v)
        }

        val res = inflater.context.resources
        colorBkg = ResourcesCompat.getColor(res, R.color.ImpresaToc_bkg_item, null)
        colorBkgSelected = ResourcesCompat.getColor(res, R.color.ImpresaToc_bkg_item_selected, null)
        colorResumen = ResourcesCompat.getColor(res, R.color.ImpresaToc_txt_resumen, null)
        colorResumenSelected = ResourcesCompat.getColor(res, R.color.ImpresaToc_txt_resumen_selected, null)
    }

    fun setData(articulos: List<ImpresaArticulo>?) {
        // A null list is ignored, keeping the current articles and selection.
        if (articulos != null) {
            this.articulos = articulos
            // Index 0 is selected even when the new list is empty. In that case no row matches, so
            // nothing is highlighted.
            selected = 0
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val articulo = articulos[position]
        holder.parent.tag = position
        // Both states are always written, so a recycled row doesn't keep the colors of the row it
        // showed before.
        holder.parent.setBackgroundColor(if (selected == position) colorBkgSelected else colorBkg)
        holder.txtTitle.text = articulo.titulo
        holder.txtResumen.text = articulo.balazo
        holder.txtResumen.setTextColor(if (selected == position) colorResumenSelected else colorResumen)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_ei_toc, parent, false)
        val holder = ViewHolder(view)
        holder.parent.setOnClickListener(cListener)
        return holder
    }

    override fun getItemCount(): Int {
        return articulos.size
    }

    inner class ViewHolder(val parent: View) : RecyclerView.ViewHolder(parent) {
        val txtTitle: TextView = parent.findViewById(R.id.ImpresaToc_txt_title)
        val txtResumen: TextView = parent.findViewById(R.id.ImpresaToc_txt_resumen)
    }
}
