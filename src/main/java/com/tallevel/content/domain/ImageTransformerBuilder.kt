/*
 * Contract that turns a source URL, width, height and optional blur flag into a nullable string.
 */
package com.tallevel.content.domain

interface ImageTransformerBuilder {
    fun build(url: String, width: Int, height: Int, blur: Boolean = false) : String?
}
