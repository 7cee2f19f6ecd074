/*
 * Flattens a list of dependencies into one list row per phone number and shows the rows in a list,
 * where tapping a row that has a number opens the dialer. The constructor converts each dependency
 * into copies that each carry a single Telefono. Only the first copy keeps the dependency's name,
 * and every copy gets a background color that alternates per dependency. getView binds these
 * copies, hiding empty fields, and puts the number in the row's tag for the one shared click
 * listener.
 */
package com.tallevel.noticiasplay.adapters

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.Dependencia
import com.tallevel.noticiasplay.objects.Telefono

/**
 * Adaptador para lista de Telefonos de Emergencia
 */

class TelsEmergAdapter(private val mActivity: Activity?,
                       layoutInflater: LayoutInflater,
                       dependencias: MutableList<Dependencia>?
):
    BaseAdapter() {
    /**
     * Flattened rows, filled only by formatDependencies during construction.
     */
    private val data = mutableListOf<Dependencia>()
    private val inflater: LayoutInflater = layoutInflater

    /**
     * Shared by every row: it reads the number from the tapped view's tag, which getView sets, and
     * opens the dialer with it prefilled; it does nothing when mActivity is null.
     */
    private val cListener =
        View.OnClickListener {v ->
            mActivity?.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${v.tag}"))
            )
        }

    init {
        // Si se encuentran dependencias se agregan a la lista
        val r = layoutInflater.context.resources
        // A null list is treated as empty, so the adapter shows zero rows.
        formatDependencies(r, dependencias?: mutableListOf())
    }

    /**
     * Example: A with two phones and B with one give three rows: (A, phone 0, darkgray), ("",
     * phone 1, darkgray), (B, phone 0, black).
     */
    private fun formatDependencies(
        r: Resources,
        dependencias: MutableList<Dependencia>
        ) {
        // Formatea datos
        val colorOdd = ContextCompat.getColor(mActivity!!, R.color.darkgray)
        val colorPair = ContextCompat.getColor(mActivity, R.color.black)

        var i = 0
        val size = dependencias.size
        while (i < size) {
            val dependencia = dependencias[i]
            val telefonos = dependencia.telefonos

            // Color follows the dependency index, not the row index, so all rows of one dependency
            // share a color; even indices get colorOdd.
            val cItem = if (i % 2 == 0)
                colorOdd
            else
                colorPair

            // A dependency with an empty phone list adds no rows, so its name never appears.
            for (j in telefonos!!.indices) {
                val clon = Dependencia()
                // The blank name makes getView hide the title, so the name shows only once, at the
                // top of its group.
                clon.nombre = if (j == 0) dependencia.nombre else ""
                clon.telefono = telefonos[j]
                clon.color = cItem
                data.add(clon)
            }
            i++
        }
    }
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView

        val dependencia = data[position]

        // Only new views are inflated; a recycled view may carry another row's state, so
        // visibility, text, tag and listener are all reset below.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_telefono,parent,false)
            convertView.setOnClickListener(cListener)
        }

        convertView!!.setBackgroundColor(dependencia.color)

        val title = convertView.findViewById<View>(R.id.row_title)

        if(Utilities.isNullorEmpty(dependencia.nombre)) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            (title as TextView).text = dependencia.nombre
        }

        val descriptor = convertView.findViewById<View>(R.id.row_descripcion)

        if(Utilities.isNullorEmpty(dependencia.telefono!!.descripcion)) {
            descriptor.visibility = View.GONE
        } else {
            descriptor.visibility = View.VISIBLE
            (descriptor as TextView).text = dependencia.telefono!!.descripcion
        }

        val phoneNumber = convertView.findViewById<View>(R.id.row_telefono)
        val sTelefono = dependencia.telefono!!.numeroTelefonico

        // A row with no number gets no listener, so tapping it does nothing; the else branch
        // re-attaches the listener because a recycled view may have had it removed here.
        if(Utilities.isNullorEmpty(sTelefono)) {
            phoneNumber.visibility = View.GONE
            convertView.setOnClickListener(null)
        } else {
            phoneNumber.visibility = View.VISIBLE
            (phoneNumber as TextView).text = sTelefono
            convertView.tag = sTelefono
            convertView.setOnClickListener(cListener)
        }

        return convertView
    }
}
