package com.tallevel.noticiasplay.fragments

import android.content.Context
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.adapters.PrimePagerAdapter
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.utilities.toContentArticle

/**
 * Taps on the article's picture block: a picture opens the gallery of the whole block at that
 * picture (a detail image that is a PDF opens the PDF instead); the play icon of a video opens
 * the video.
 */
internal class PrimeImageListener(
    private val articulo: ArticuloBase,
    private val fragment: DetailFragment,
    private val context: Context,
    private val lstPrime: List<MediaElement>
) : PrimePagerAdapter.ImagePagerListener {

    override fun onIconClick(position: Int) {
        val element = lstPrime.getOrNull(position)
        if (element is MediaVideo) {
            MediaActivity.openVideo(context, element)
        }
    }

    override fun onImageClick(position: Int) {
        val imagenUrlDetalle = articulo.imagenUrlDetalle
        if (imagenUrlDetalle != null && imagenUrlDetalle.endsWith(".pdf", ignoreCase = true)) {
            fragment.openPDF(context, imagenUrlDetalle)
        } else {
            val galeria = Galeria(lstPrime.map { it.getFoto() }.toTypedArray())
            galeria.infostatsIdfp = articulo.infostatsIdfp
            galeria.infostatsFechapub = articulo.infostatsFechapub
            GalleryActivity.open(context, galeria.toContentArticle(), position, true, false)
        }
    }
}
