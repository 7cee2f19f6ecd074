package com.tallevel.noticiasplay.section_selector.domain

data class SelectableSection(
    val sectionId: String,
    val sectionName: String,
    // This is mutable as we will need to mutate it for an easy sorting bw selected and unselected
    // sections. The list only contains these mutated objects.
    var selected: Boolean
) {
    companion object {
        const val ALL_ID = "all"
        /**
         * ALL is a getter, so every read builds a fresh unselected instance and mutating one never
         * affects another.
         */
        val ALL get() = SelectableSection(ALL_ID, "Todas", false)
    }
}
