/*
 * Functional interface, implementable as a lambda, that receives a response as an integer type.
 */
package com.tallevel.noticiasplay.interfaces

fun interface DialogResponseListener {
    fun response(type: Int)
}
