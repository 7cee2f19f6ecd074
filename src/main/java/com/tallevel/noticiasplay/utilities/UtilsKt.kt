/*
 * Holds two extension helpers: one loads a remotely transformed image into an ImageView through
 * Coil, the other copies a stream while hashing it. The image helper builds the URL from
 * `Utilities.getTransformedURL`, then queues the request on the application's shared Coil loader,
 * or on a fresh loader if that fails. The stream helper feeds every chunk it writes into the same
 * digest.
 */
package com.tallevel.noticiasplay.utilities

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.Coil
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest

fun ImageView.loadImageTransformed(
    url: String?,
    imageTransformer: String?,
    width: Int,
    height: Int,
    onDrawable: (Drawable) -> Unit = {}
): Disposable {
    val context = this.context
    val transformedURL = Utilities.getTransformedURL(
            context,
            url,
            imageTransformer,
            width,
            height
    )
    // The custom Target ignores start and error, so the view keeps whatever it showed before. Only
    // a success replaces the drawable and then calls `onDrawable`.
    val imageRequest = ImageRequest
            .Builder(context)
            .data(transformedURL)
            .target(object : Target {
                override fun onError(error: Drawable?) {
                }

                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    val imageView = this@loadImageTransformed
                    imageView.setImageDrawable(result)

                    onDrawable(result)
                }
            })
            .build()
    // The cast fails if the application is not `MyApplicationContext`, and the catch then builds a
    // one-off loader. That loader has no memory cache and uses the OkHttp client from
    // `HttpClient`, so repeated calls do not share cached bitmaps.
    return try {
        val application = context.applicationContext as MyApplicationContext
        Coil.imageLoader(application).enqueue(imageRequest)
    } catch (exception: Exception) {
        val imageLoader = ImageLoader.Builder(context)
            .memoryCache(null)
            .okHttpClient{ HttpClient().client }
            .build()
        imageLoader.enqueue(imageRequest)
    }
}


/**
 * Returns the number of bytes copied and the lowercase hex digest, two characters per digest byte
 * (64 for SHA-256).
 */
fun InputStream.copyToWithHash(
    out: OutputStream,
    bufferSize: Int = DEFAULT_BUFFER_SIZE,
    algorithm: String = "SHA-256"
): Pair<Long, String> {
    val digest: MessageDigest = MessageDigest.getInstance(algorithm)

    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    // A read of 0 bytes keeps looping, and only -1 ends the loop. For example, 10 bytes with a
    // buffer of 8 reads 8, then 2, then -1, and returns 10.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes

        digest.update(buffer,0, bytes)

        bytes = read(buffer)
    }

    return bytesCopied to digest.digest().joinToString("") { "%02x".format(it) }
}
