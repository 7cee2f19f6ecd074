package com.tallevel.noticiasplay.fragments

/**
 * Navega a la posición 0 del fragmento.
 */
internal class ScrollStateNavigatePrevious(
    private val fragment: ImpresaSeccionFragment
) {
    /**
     * Always passes index 0, regardless of fragment state.
     */
    fun run() {
        fragment.executeNavigation(0)
    }
}
