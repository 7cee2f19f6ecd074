/*
 * Builds an image-transformer request URL for an image. build returns the original URL unchanged
 * when it is empty, already points at the transformer, or no base URL is set. Otherwise it can
 * snap the requested size to a preset resolution chosen from the ratio table. It then encodes the
 * size, the source URL and an optional blur flag as query parameters on the base URL.
 */
package com.tallevel.content.data.image_transformer

import android.net.Uri
import android.util.Log
import com.tallevel.content.domain.ImageTransformerBuilder
import kotlin.math.abs

class ImageTransformerBuilderImpl(
    private val baseUrl: String,
    private val enableResolutionNormalization: Boolean = true,
    private val tolerance: Float = 0.025f
) : ImageTransformerBuilder {

    companion object {
        const val TAG = "ImageTransformerBuilder"
        /**
         * Keys are width-to-height ratios. findClosestResolution scans every entry instead of
         * looking up a key, so the Float keys never need to match exactly. Each resolution only
         * roughly matches its key, for example 1664x900 for 1.85.
         */
        val aspectRatioMap = mapOf(
            (16f / 9f) to Resolution(1920, 1080),

            (4f / 3f) to Resolution(1024, 768),

            (16f / 10f) to Resolution(1280, 800),

            (5f / 4f) to Resolution(1280, 1024),

            // --- Panorámicos / Cinemascope ---

            (1.85f) to Resolution(1664, 900),

            (2.39f) to Resolution(1920, 804),

            (2.35f) to Resolution(1920, 817),

            // --- Móvil / Vertical ---
            (9f / 16f) to Resolution(1080, 1920),
            (3f / 4f) to Resolution(768, 1024),
            (5f / 8f) to Resolution(800, 1280),

            // --- Ultrapanorámicos ---
            (21f / 9f) to Resolution(2560, 1080),
            (2.3888888f) to Resolution(3440, 1440),
            (32f / 9f) to Resolution(3840, 1080),

            // --- Libros / Revistas ---
            (3f / 2f) to Resolution(900, 600),

            (1f / 1f) to Resolution(800, 800),
            (1.4f / 1f) to Resolution(1400, 1000)
        )

    }

    /**
     * Returns the entry whose ratio is nearest the target within tolerance, or null. With
     * tolerance 0.025, a ratio of 2.345 picks 2.35 over 21/9.
     */
    fun findClosestResolution(targetRatio: Float, tolerance: Float = 0.01f): Resolution? {
        return aspectRatioMap.entries.filter { (ratio, _) ->
            abs(ratio - targetRatio) <= tolerance
        }.minByOrNull { abs(it.key - targetRatio) }?.value
    }

    override fun build(
        url: String,
        width: Int,
        height: Int,
        blur: Boolean
    ): String {
        // The /imagetransformer check stops an already transformed URL from being wrapped a second
        // time.
        if (url.isEmpty() || url.contains("/imagetransformer") || baseUrl.isEmpty()) {
            Log.d(TAG, "No se construye url de image transformer para $url")
            return url
        }

        //Si se permite normalizar resolución de imagen
        val resolution = if (enableResolutionNormalization) {
            // A zero height gives Infinity or NaN. Neither falls within tolerance, so no preset is
            // found and the raw size is used. For example, 1280x720 gives 1.777…, which matches
            // 16/9.
            val aspectRatio = width.toFloat() / height.toFloat()
            // This passes the constructor's tolerance (0.025 by default), not the function's own
            // default of 0.01.
            findClosestResolution(aspectRatio, tolerance = tolerance)
        } else {
            null
        }

        // A matched preset replaces both requested dimensions, so 1280x720 is sent as
        // maxheight=1080 and maxwidth=1920. An unmatched ratio keeps the caller's size.
        // appendQueryParameter encodes the source URL, while baseUrl is inserted as already
        // encoded.
        val optimizedUrl = Uri.Builder()
            .encodedPath(baseUrl)
            // Usamos toString() en los valores numéricos
            .appendQueryParameter("maxheight", resolution?.height?.toString() ?: height.toString())
            .appendQueryParameter("maxwidth", resolution?.width?.toString() ?: width.toString())
            .appendQueryParameter("img", url)
            .apply {
                if(blur){
                    appendQueryParameter("blur", "1")
                }
            }
            .build()
            .toString()

        Log.d(TAG, "Se construye url para image transformer. " +
                "\nResolución original ${width}x$height, resolución normalizada: $resolution" +
                "\n$optimizedUrl")

        return optimizedUrl
    }
}
