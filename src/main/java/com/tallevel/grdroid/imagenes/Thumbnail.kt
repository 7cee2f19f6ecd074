/*
 * Serializable holder for optional thumbnail bytes, a dim flag and an overridable URL; only
 * subclasses can construct it.
 */
package com.tallevel.grdroid.imagenes

import java.io.Serializable

@Deprecated("Avoid storage images as ByteArray")
open class Thumbnail protected constructor() : Serializable {

    var thumbnailBytes: ByteArray? = null
    var isDim: Boolean = false
    open var thumbnailUrl: String? = null
}
