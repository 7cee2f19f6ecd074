/*
 * Lists sections with one switch each and keeps each switch's on/off state in a SparseBooleanArray
 * keyed by adapter position, so states survive view recycling. The switch listener writes into
 * that array and binding reads from it. sectionsSelected turns the array into section ids, and
 * setSeccionesSeleccionadas marks sections on from a list of ids.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.tallevel.noticiasplay.R
import com.tallevel.content.domain.objects.SeccionLite

class PushSeccionesAdapter(private val context: Context, private val secciones: List<SeccionLite>)
    : RecyclerView.Adapter<PushSeccionesAdapter.PushSeccionesViewHolder>() {

    private val sparseBooleanArray: SparseBooleanArray by lazy { SparseBooleanArray(secciones.size) }
    private var checksEnabled = true

    init {
        initSparseArray()
    }

    private fun initSparseArray() {
        // One unchecked entry per section, so positions and keys line up
        for (i in 0 until secciones.size) {
            sparseBooleanArray.put(i, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushSeccionesViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_push_secciones, parent, false)
        return PushSeccionesViewHolder(view)
    }

    override fun onBindViewHolder(holder: PushSeccionesViewHolder, position: Int) {
        holder.tvNombre.text = secciones[position].name
        holder.scSeccion.isEnabled = checksEnabled
        // The tag must be set before isChecked, because setting isChecked can fire ocListener,
        // which writes to whatever position the tag holds.
        holder.scSeccion.tag = position
        holder.scSeccion.isChecked = sparseBooleanArray[position]
    }

    inner class PushSeccionesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvNombre: TextView = itemView.findViewById(R.id.tvNombreSeccion)
        var scSeccion: SwitchCompat = itemView.findViewById(R.id.swSeccion)

        init {
            scSeccion.setOnCheckedChangeListener(ocListener)
        }
    }

    private val ocListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
        sparseBooleanArray.put(compoundButton.tag as Int, isChecked)
    }

    override fun getItemCount(): Int = secciones.size

    /**
     * Stores the flag as given, not negated, and rebinds every row so each switch's enabled state
     * follows it.
     */
    fun disableChecks(checksEnabled: Boolean) {
        this.checksEnabled = checksEnabled
        notifyDataSetChanged()
    }

    /**
     * Keys run from 0 to size-1, so index i is also position i; e.g. with sections whose ids are
     * 5, 7 and 9 and only position 1 on, this gives ["7"].
     */
    val sectionsSelected: List<String>
        get() {
            val lstSelectedId: MutableList<String> = mutableListOf()
            for (i in 0 until sparseBooleanArray.size()) {
                if (sparseBooleanArray[i]) {
                    val s = secciones[i].id.toString()
                    lstSelectedId.add(s)
                }
            }
            return lstSelectedId
        }

    /**
     * Only turns matching sections on and never turns any off; each id must parse as an Int, and a
     * null list just rebinds.
     */
    fun setSeccionesSeleccionadas(ids: List<String>?) {
        if (ids != null) {
            for (seccionsUsuario in ids) {
                for (i in 0 until sparseBooleanArray.size()) {
                    if (secciones[i].id == seccionsUsuario.toInt()) {
                        sparseBooleanArray.put(i, true)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }
}
