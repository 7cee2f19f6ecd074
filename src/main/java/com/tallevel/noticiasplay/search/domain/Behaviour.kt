/*
 * Pairs an element number with default and broad integer values and a label.
 */
package com.tallevel.noticiasplay.search.domain

data class Behaviour(
    val element: Int,
    val defaultValue: Int,
    val broadValue: Int,
    val label: String
)
