/*
 * Groups a titled list of Reel items with a URL; every field is required.
 */
package com.tallevel.content.domain.models

data class Reels(
    val title: String,
    val url: String,
    val items: List<Reel>,
)
