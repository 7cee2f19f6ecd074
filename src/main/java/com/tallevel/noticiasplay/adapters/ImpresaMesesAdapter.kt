/*
 * Renders a list of month labels with one highlighted as the current choice, and moves the
 * highlight when a label is tapped. The shared click listener built in init reads the tapped
 * position from the view's tag, stores it in selected, forwards the click to the optional parent
 * listener and then redraws every row. Because of that, onBindViewHolder must keep writing the tag
 * for each click to resolve to the right month.
 */
package com.tallevel.noticiasplay.adapters

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.tallevel.noticiasplay.R

class ImpresaMesesAdapter(
    private val inflater: LayoutInflater,
    private val meses: List<String>,
    private var selected: Int,
    private val parentListener: View.OnClickListener?
) : RecyclerView.Adapter<ImpresaMesesAdapter.ViewHolder>() {
    private val txtColor: Int
    private val txtColorSelected: Int
    private val bkgColorSelected: Int
    private val cListener: View.OnClickListener

    init {
        val res = inflater.context.resources
        txtColor = ResourcesCompat.getColor(res, R.color.hub_bkg_categ, null)
        txtColorSelected = Color.WHITE
        bkgColorSelected = ResourcesCompat.getColor(res, R.color.hub_bkg_categ, null)
        // Created once and attached to every row. Rows are recycled, so the position is read from
        // the tag written in onBindViewHolder and not captured here.
        cListener = View.OnClickListener { v ->

            selected = v.tag as Int

            parentListener?.let {
                it.onClick(v)
            }
            // A full refresh is used because both the previously selected row and the new one
            // change colors.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ei_meses, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMes.gravity = Gravity.CENTER
        holder.tvMes.setPadding(15, 0, 15, 0)
        holder.tvMes.setOnClickListener(cListener)
        holder.tvMes.text = meses[position]
        holder.tvMes.tag = position
        // Both branches set text color and background, so a recycled row that was shown as
        // selected doesn't keep its highlight.
        if (selected == position) {
            holder.tvMes.setBackgroundColor(bkgColorSelected)
            holder.tvMes.setTextColor(txtColorSelected)
        } else {
            holder.tvMes.setTextColor(txtColor)
            holder.tvMes.setBackgroundResource(R.drawable.button_menu_ei_unselected)
        }
    }

    override fun getItemCount(): Int {
        return meses.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMes: TextView = itemView.findViewById(R.id.tvMes)
    }
}
