package com.tallevel.content.detail

/**
 * Each handler receives the full URL; the defaults do nothing with it.
 */
data class IncludeCallbacks(
    val onBrowseOutApp: (String) -> Unit = {},
    val openLigaUniversal: (String) -> Unit = {},
    val onOpenImage: (String) -> Unit = {},
    val onOpen: (String) -> Unit = {},
)
