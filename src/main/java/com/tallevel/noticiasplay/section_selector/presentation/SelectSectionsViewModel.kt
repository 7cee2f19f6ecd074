/*
 * Keeps the full section list with a leading "Todas" entry and republishes it as two LiveData
 * lists after every change. Selected sections never include "Todas"; unselected ones include it
 * while it is not selected.
 */
package com.tallevel.noticiasplay.section_selector.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tallevel.noticiasplay.section_selector.domain.SelectableSection

class SelectSectionsViewModel: ViewModel() {
    val selectedSections = MutableLiveData<List<SelectableSection>>()
    val unselectedSections = MutableLiveData<List<SelectableSection>>()

    var sections: MutableList<SelectableSection> = mutableListOf<SelectableSection>()
        set(value) {
            // Each assignment prepends a fresh ALL, so index 0 is always "Todas"; for example [A,
            // B(selected)] gives selected [B] and unselected [Todas, A].
            field = (listOf(SelectableSection.ALL) + value).toMutableList()
            filter()
        }

    private fun filter() {
        // Selected sections to the first list
        selectedSections.value =
            sections.filter { it.selected && it.sectionId != SelectableSection.ALL_ID }
        // Unselected sections to the second list
        unselectedSections.value = sections.filter { !it.selected}
    }

    fun setAsSelected(section: SelectableSection) {
        // 'All' sections selected.
        if (section.sectionId == SelectableSection.ALL_ID) {
            // Selecting "Todas" also marks the ALL entry, which removes it from the unselected
            // list.
            sections.forEach {it.selected = true}
            filter()
            return
        }

        // indexOf uses data-class equality, so the section must match an entry's id, name and
        // selected flag.
        val index = sections.indexOf(section)

        if (index != -1 ) {
            section.selected = true
            sections[index] = section
            filter()
        }
    }

    fun unsetAsSelected(section: SelectableSection) {
        val index = sections.indexOf(section)

        if (index != -1) {
            // Deselecting any section also clears the "Todas" flag, so it reappears among the
            // unselected chips.
            sections[0].selected = false
            section.selected = false
            sections[index] = section
            filter()
        }
    }

    fun unsetAllAsSelected() {
        sections.forEach {it.selected = false}
        filter()
    }
}
