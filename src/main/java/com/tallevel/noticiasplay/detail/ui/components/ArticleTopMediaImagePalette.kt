package com.tallevel.noticiasplay.detail.ui.components

import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.compose.AsyncImagePainter
import kotlin.jvm.internal.Ref

/**
 * Consulta la paleta de colores generada a partir de una imagen de forma asincrona.
 * Genera la paleta en caso que aun no se encuentre dentro del mapa, de otro modo la extrae del mapa.
 *
 * @param paletteMap Mapa que almacena las [Palette] generadas para las imagenes del carrusel soporte.
 * @param page El indice de la página para la cual se este obteniendo la [Palette].
 * @param imageUrl La url de la imagen que se desea consultar.
 * @param success Representa el [AsyncImagePainter.State.Success] de donde se extraera el [Bitmap] a
 * partir del [Drawable] obtenido.
 * @param onBitmapRendered Callback que sera llamado una vez obtenida la [Palette].
 */
internal class ArticleTopMediaImagePalette(
    private val paletteMap: Ref.ObjectRef<MutableMap<Int, Palette?>>,
    private val page: Int,
    private val imageUrl: String,
    private val success: AsyncImagePainter.State.Success,
    private val onBitmapRendered: (Palette) -> Unit
) {

    suspend operator fun invoke() {
        // The map is keyed by page, not by URL, so a page keeps its first palette. A missing key
        // and a stored null both trigger generation. Throws if the ref holds null.
        if (paletteMap.element!![page] == null) {
            Log.d("ArticleTopMedia", "Generando Palette para imagen $imageUrl, p\u00e1gina $page")
            // generate() runs synchronously on the caller's thread; suspend alone does not move it
            // off.
            paletteMap.element!![page] = Palette.from(success.result.drawable.toBitmap()).generate()
        }
        // Not null here, because the entry was either already present or has just been set.
        onBitmapRendered(paletteMap.element!![page]!!)
    }

}
