/*
 * Configuration payload: sections with URLs, tab image metadata, and the CERRADO and LIBRE
 * constants.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

class ConfigDto (val config: Config)
{
    companion object{
        const val CERRADO = 0
        const val LIBRE = 1
    }

    data class Config(
        val secciones: List<ConfigSections>,
        val tabsMeta: List<TabsMeta>
    )
    {
        /**
         * 5 × 60 × 1000 = 300000 ms. Declared in the body, it is left out of equals and copy.
         */
        var freshTime: Long = 5 * 60 * 1000
        var cierreAudio: String = ""
    }

    data class ConfigSections(
        val plaza: String,
        val url: String,
        val cierreAudio: String?
    )

    data class TabsMeta(
        val tab: String,
        val urlImg: String
    )
}
