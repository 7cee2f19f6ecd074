package com.tallevel.noticiasplay.detail.ui.components

import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.compose.AsyncImagePainter
import com.tallevel.content.domain.objects.MediaElement
import kotlin.jvm.internal.Ref

/**
 * Consulta la paleta de colores generada a partir de una imagen, a partir de una variante ([MediaElement])
 * de forma asincrona.
 * Genera la paleta en caso que aun no se encuentre dentro del mapa, de otro modo la extrae del mapa.
 *
 * @param paletteMap Mapa que almacena las [Palette] generadas para las imagenes del carrusel soporte.
 * @param page El indice de la página para la cual se este obteniendo la [Palette].
 * @param media El [MediaElement] correspondiente a la variante de imagen a analizar.
 * @param success Representa el [AsyncImagePainter.State.Success] de donde se extraera el [Bitmap] a
 * partir del [Drawable] obtenido.
 * @param onBitmapRendered Callback que sera llamado una vez obtenida la [Palette].
 */
internal class ArticleTopMediaImageMediaPalette(
    private val paletteMap: Ref.ObjectRef<MutableMap<Int, Palette?>>,
    private val page: Int,
    private val media: MediaElement,
    private val success: AsyncImagePainter.State.Success,
    private val onBitmapRendered: (Palette) -> Unit
) {

    suspend operator fun invoke() {
        // The cache is keyed by page, not by media, so another variant shown on the same page
        // reuses the earlier palette. A missing or null entry triggers generation.
        if (paletteMap.element!![page] == null) {
            Log.d("ArticleTopMedia", "Generando Palette para imagen ${media.imageUrl}, p\u00e1gina $page")
            // Palette extraction is synchronous on the calling thread.
            paletteMap.element!![page] = Palette.from(success.result.drawable.toBitmap()).generate()
        }
        // Safe to unwrap, since the entry was either present or has just been set.
        onBitmapRendered(paletteMap.element!![page]!!)
    }

}
