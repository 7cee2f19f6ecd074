/*
 * Pairs a non-null title with a non-null list of OpinionItem entries.
 */
package com.tallevel.content.portadas.main.components

data class OpinionSlider(
    val title: String,
    val opinionItems: List<OpinionItem>
)
