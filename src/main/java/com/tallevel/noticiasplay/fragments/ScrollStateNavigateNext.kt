package com.tallevel.noticiasplay.fragments

/**
 * Navega a la posición 1 del fragmento.
 */
internal class ScrollStateNavigateNext(
    private val fragment: ImpresaSeccionFragment
) {
    /**
     * Always passes index 1, regardless of fragment state.
     */
    fun run() {
        fragment.executeNavigation(1)
    }
}
