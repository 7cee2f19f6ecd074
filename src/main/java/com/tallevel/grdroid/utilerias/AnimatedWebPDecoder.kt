/*
 * Adds animated WebP support to Coil: the factory checks the fetched source file with WebPParser,
 * and on a match it creates a decoder that builds a WebPDrawable from that same file path.
 */
package com.tallevel.grdroid.utilerias

import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options

import com.github.penfeizhou.animation.webp.WebPDrawable
import com.github.penfeizhou.animation.webp.decode.WebPParser

class AnimatedWebPDecoder(private val source: ImageSource) : Decoder {
    class Factory : Decoder.Factory {
        /**
         * Returning null for a non-WebP file lets Coil try its other decoders.
         */
        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? =
            if (WebPParser.isAWebP(result.source.file().toString())) AnimatedWebPDecoder(result.source) else null
    }

    override suspend fun decode(): DecodeResult = DecodeResult(
        WebPDrawable.fromFile(source.file().toString()),
        false
    )
}
