package com.tallevel.content.image_transformer

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import com.tallevel.grdroid.utilerias.Utilities

/**
 * @param urlServidor Referencia del objeto a descargar.
 * @param width Con "2" se usa la url sin transformar; con "3" se pide al image transformer con blur.
 * @param key Valor que se entrega a [AsyncMiniAtura].
 * @param onClick Evento que es utilizado cuando se da click sobre la imagen.
 * @param modifier Modificador usado en un componente.
 * @param placeholder Recurso que será pintado mientras es cargada la imagen.
 * @param fallback Recurso que será pintado mientras no haya una imagen solicitada.
 * @param error Recurso que será pintado cuándo la imagen no pueda ser descargada.
 * @param onLoading Evento con el estado de carga.
 * @param onSuccess Evento con el estado de éxito.
 * @param onError Evento con el estado de error.
 * @param alignment Alineación de la imagen.
 * @param scale Escalamiento de la imagen cuando no puede determinarse a partir de la url.
 * @param alpha Modifica el canal alfa de la imagen.
 * @param colorFilter Filtrado de la imagen como un [androidx.compose.ui.graphics.ColorMatrix].
 * @param filterQuality Calidad de la imagen.
 *
 * **IMPORTANTE:** debe proveerse [LocalImageTransformerUrlBuilder], de lo contrario
 * el Composable no funcionará.
 */
@Composable
fun AsyncImageWithImageTransformer(
    urlServidor: String?,
    width: String?,
    key: String?,
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    placeholder: Painter? = null,
    fallback: Painter? = null,
    error: Painter? = fallback,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    alignment: Alignment = Alignment.Center,
    scale: ContentScale = ContentScale.Fit,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality
) {
    // Stays at Zero until the first layout pass, so no URL is built or requested before the real
    // size is known.
    var size by remember { mutableStateOf(IntSize.Zero) }
    // Read from the full urlServidor, because the query string is stripped from the model below.
    val extensionDeTodoElObjeto = Utilities.getQueryString(urlServidor, "mp4")
    // Throws IllegalStateException here when no ImageTransformerBuilder has been provided above
    // this composable.
    val builder = LocalImageTransformerUrlBuilder.current
    // The model is null while the size is Zero or urlServidor is null.
    val modelo = size
        .takeIf {
            it != IntSize.Zero
        }
        ?.let {
            urlServidor?.run {
                // The query is dropped, so "a.jpg?scale=fit" becomes "a.jpg", both for "2" and for
                // the builder.
                val recurso = this.substringBefore("?")
                // width is a mode flag rather than pixels. Null or any value other than "2" goes
                // through the builder with the measured size.
                when (width) {
                    "2" -> recurso
                    else -> builder.build(
                        url = recurso,
                        width = it.width,
                        height = it.height,
                        blur = width == "3"
                    )
                }
            }
        }
    val onClickImagen = remember(onClick) {
        { onClick() }
    }
    // Writing the state recomposes this function, which rebuilds the model with the new size.
    val onSizeChangeImagen =
        remember {
            { it: IntSize ->
                size = it
            }
        }
    val onSizeChangeHeader = modifier.onSizeChanged(onSizeChangeImagen)

    // El parámetro "scale" de la url manda; si no, las imágenes webp se ajustan y el resto se recorta
    val scale = runCatching {
        // Uri.getQueryParameter throws on non-hierarchical URIs, and runCatching then falls back
        // to the caller's scale. Otherwise the caller's scale is never used.
        when (urlServidor?.let { Uri.parse(it) }?.getQueryParameter("scale")) {
            "fit" -> ContentScale.Fit
            "crop" -> ContentScale.Crop
            else -> if (urlServidor != null && urlServidor.contains("webp=") || urlServidor != null && urlServidor.endsWith(
                    ".webp"
                )
            )
                // Since && binds tighter than ||, "x.webp" or "...webp=1" gives Fit and "x.jpg"
                // gives Crop.
                ContentScale.Fit else ContentScale.Crop
        }
    }.getOrDefault(scale)

    AsyncMiniAtura(
        model = modelo,
        url = extensionDeTodoElObjeto,
        contentDescription = null,
        modifier = onSizeChangeHeader.clickable(onClick = onClickImagen),
        placeholder = placeholder,
        fallback = fallback,
        error = error,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        alignment = alignment,
        contentScale = scale,
        alpha = alpha,
        colorFilter = colorFilter,
        filterQuality = filterQuality,
    )
}
