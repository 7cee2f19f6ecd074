package com.tallevel.content.data.image_transformer

/**
 * A width x height in pixels that the image transformer is asked for.
 */
data class Resolution(val width: Int, val height: Int)
