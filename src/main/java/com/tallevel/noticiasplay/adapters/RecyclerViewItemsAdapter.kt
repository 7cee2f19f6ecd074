/*
 * Shows menu options as text rows and hands each tap to an optional outer click listener. Each
 * row's tag carries the option's id, so the outer listener can tell which option was tapped from
 * the view alone.
 */
package com.tallevel.noticiasplay.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.OpcionMenu

class RecyclerViewItemsAdapter(private val inflater: LayoutInflater, private val lista: List<OpcionMenu>,
                               private val parentListener: View.OnClickListener?)
    : RecyclerView.Adapter<RecyclerViewItemsAdapter.ViewHolder>() {

    /**
     * Shared by all rows; does nothing when no parent listener was given.
     */
    private val ocListener : View.OnClickListener = View.OnClickListener { v ->
        parentListener?.onClick(v)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tvItem: TextView = itemView.findViewById(R.id.tvItemList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_fragment_list, parent, false)
        val holder = ViewHolder(view)
        // Set once per holder rather than on each bind, since the tag set in onBindViewHolder
        // already identifies the item.
        holder.tvItem.setOnClickListener(ocListener)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menuItem: OpcionMenu = lista[position]
        holder.tvItem.text = menuItem.nombre
        holder.tvItem.tag = menuItem.id
    }

    override fun getItemCount(): Int {
        return lista.size
    }
}
