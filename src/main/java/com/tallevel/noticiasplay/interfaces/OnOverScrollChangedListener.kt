/*
 * Callback that receives the vertical offset scrollY when the over-scroll changes.
 */
package com.tallevel.noticiasplay.interfaces

interface OnOverScrollChangedListener {
    fun onOverScrollChanged(scrollY: Int)
}
