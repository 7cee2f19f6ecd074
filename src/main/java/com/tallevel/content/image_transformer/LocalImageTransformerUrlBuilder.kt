package com.tallevel.content.image_transformer

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.tallevel.content.domain.ImageTransformerBuilder

/**
 * Provee el constructor de URL para la transformación de imágenes.
 *
 * Se debe proveer de una instancia de la clase [ImageTransformerBuilder], de lo contrario
 * se levantará una excepción ante el intento de uso de esta referencia.
 */
val LocalImageTransformerUrlBuilder: ProvidableCompositionLocal<ImageTransformerBuilder> =
    compositionLocalOf<ImageTransformerBuilder> {
        // This runs only on a read with no provider, so the missing setup fails loudly.
        throw IllegalStateException("Debe proveerse una instancia de ImageTransformerBuilder")
    }
