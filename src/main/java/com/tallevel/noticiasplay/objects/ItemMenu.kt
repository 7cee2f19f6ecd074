/*
 * A menu entry with an id, a name, an optional image URL and a child flag; the primary constructor
 * is private, so callers use a secondary one, which sets urlImg to null and hasChilds to false
 * unless given.
 */
package com.tallevel.noticiasplay.objects

class ItemMenu private constructor(
        var id: String,
        var name: String,
        var urlImg: String?,
        private var hasChilds: Boolean
) {

    internal constructor(id: String, name: String) : this(id, name, null, false)
    internal constructor(id: String, name: String, urlImg: String?) : this(id, name, urlImg, false)

    internal constructor(id: String, name: String, hasChilds: Boolean) : this(id, name, null, hasChilds)

    fun hasChilds() = hasChilds

    fun setHasChilds(hasChilds: Boolean) {
        this.hasChilds = hasChilds
    }
}
