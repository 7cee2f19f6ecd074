/*
 * Position and grid spans of a feed item, without its ui lambda.
 */
package com.tallevel.content.portadas.core.models

data class FeedArticleCell(val position: Int, val xSpan: Int, val ySpan: Int)
