/*
 * Shows each SelectableSection as a Material Chip in a RecyclerView, with DiffUtil driven by
 * ListAdapter so only changed chips rebind when a new list is submitted. A click on a chip hands
 * that chip's section to the onClick callback, and deletable only toggles the close icon.
 */
package com.tallevel.noticiasplay.section_selector.presentation

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.chip.Chip
import com.tallevel.noticiasplay.section_selector.domain.SelectableSection
import com.tallevel.noticiasplay.utilities.Utils

class SectionChipsAdapter(
    private val deletable: Boolean,
    private val onClick: (SelectableSection) -> Unit
) : ListAdapter<SelectableSection, SectionChipsAdapter.ChipViewHolder>(itemCallback) {
    companion object {
        /**
         * Rows match by sectionId, and contents compare by data-class equality, so a changed name
         * or selected flag rebinds that chip.
         */
        val itemCallback = object: DiffUtil.ItemCallback<SelectableSection>() {
            override fun areItemsTheSame(
                oldItem: SelectableSection,
                newItem: SelectableSection
            ): Boolean {
                return oldItem.sectionId == newItem.sectionId
            }

            override fun areContentsTheSame(
                oldItem: SelectableSection,
                newItem: SelectableSection
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class ChipViewHolder(val chip: Chip): RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChipViewHolder {
        /**
         * The Chip itself is the item view, so no layout inflation is needed.
         */
        return ChipViewHolder(Chip(parent.context))
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val selectableSection = getItem(position)
        holder.chip.apply {
            text = selectableSection.sectionName
            isCloseIconVisible = deletable
            // The listener is reset on every bind, so a recycled chip always reports the section
            // now at its position.
            setOnClickListener { onClick(selectableSection) }

            // These are Flexbox layout params, giving each chip its own content width and 4dp side
            // gaps while the top and bottom margins keep their default values.
            val params = FlexboxLayoutManager.LayoutParams(
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT,
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    Utils.dpToPx(4.0, context),
                    topMargin,
                    Utils.dpToPx(4.0, context),
                    bottomMargin
                )
            }

            layoutParams = params
        }
    }

}
