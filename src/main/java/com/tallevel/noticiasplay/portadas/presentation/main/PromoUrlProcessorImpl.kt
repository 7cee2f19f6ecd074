/*
 * Implements the promo URL processor interface by delegating both URL kinds to Utils helpers.
 */
package com.tallevel.noticiasplay.portadas.presentation.main

import android.content.Context

import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.noticiasplay.utilities.Utils

class PromoUrlProcessorImpl: PromoUrlProcessor {
    override fun processPromoUrl(context: Context, url: String): String {
        return Utils.processPromoUrl(context, url)
    }

    override fun processAdUrl(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        section: String
    ): String {
        // The interface supplies no sixth argument, so it is always null here.
        return Utils.processAdUrl(context, url, width, height, section, null)
    }
}
