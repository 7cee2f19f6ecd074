package com.tallevel.content.detail

/**
 * Each handler receives the full URL; the defaults do nothing with it.
 */
data class IncludeCallbacks(
    val onBrowseOutApp: (String) -> Unit = {},
    val openLigaUniversal: (String) -> Unit = {},
    val onOpenImage: (String) -> Unit = {},
    val onOpen: (String) -> Unit = {},
) {
    /** A link tapped in an include goes to the handler its marker names (as MyWebViewClient does); others open. */
    fun onLinkClicked(url: String) = when {
        url.contains("#browseinapp") -> openLigaUniversal(url)
        url.contains("#browseoutapp") -> onBrowseOutApp(url)
        url.contains("#fotoapp") -> onOpenImage(url)
        else -> onOpen(url)
    }
}
