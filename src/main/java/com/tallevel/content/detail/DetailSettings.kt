/*
 * Holds detail-screen settings with defaults, plus the factors by which the Float extensions in
 * DetailSettingsKt scale a base font size.
 */
package com.tallevel.content.detail

/**
 *  Data class to override settings used in the detail screen.
 */
data class DetailSettings(
    val enableIncludesWrapper: Boolean = false,
    val rulesUrl: String = "",
    val fontSize: Float = 16f,
    val allowComments: Boolean = false,
    val showShareFAB: Boolean = false,
    val defaultWebSite: String = "",
    val minCharactersForAudio: Int = 0,
    val enableEsApp: Boolean = true
) {
    companion object {
        /**
         * Factors above 1 enlarge and those below 1 shrink text; with the default fontSize of 16f,
         * the title comes out at 22.4 sp.
         */
        const val FACTOR_SIZE_TXT_TITLE : Float = 1.4f
        const val FACTOR_SIZE_TXT_SUMMARY : Float = 1.1f
        const val FACTOR_SIZE_TXT_AUTHOR : Float = 0.9f
        const val FACTOR_SIZE_TXT_EXTRA_SUMMARY : Float = 0.8f
        const val FACTOR_SIZE_TXT_COPYRIGHT : Float = 0.8f
    }
}
