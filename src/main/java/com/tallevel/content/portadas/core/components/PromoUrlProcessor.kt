/*
 * Contract for rewriting promo URLs, and ad URLs with their size and section.
 */
package com.tallevel.content.portadas.core.components

import android.content.Context

interface PromoUrlProcessor {
    fun processPromoUrl(context: Context, url: String): String
    fun processAdUrl(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        section: String,
    ): String
}
