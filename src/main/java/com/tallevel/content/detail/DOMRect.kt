/*
 * Serializable rectangle geometry, with edges, size and x/y position stored as doubles.
 */
package com.tallevel.content.detail

import kotlinx.serialization.Serializable

@Serializable
data class DOMRect(
    val bottom: Double,
    val height: Double,
    val left: Double,
    val right: Double,
    val top: Double,
    val width: Double,
    val x: Double,
    val y: Double
)
