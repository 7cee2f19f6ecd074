/*
 * Reports a click on a child item with its possibly null Thumbnail and its position.
 */
package com.tallevel.noticiasplay.interfaces

import com.tallevel.grdroid.imagenes.Thumbnail

interface ChildClickListener {
    fun OnChildClick(t: Thumbnail?, position: Int)
}
