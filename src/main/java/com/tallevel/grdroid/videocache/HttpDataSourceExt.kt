package com.tallevel.grdroid.videocache

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import okhttp3.CacheControl
import okhttp3.Headers

/**
 * Converts standard OkHttp [Headers] into the internal [VideoCacheHeadersEntity] used for caching.
 *
 * This extension looks at what the server sent (like "how long to keep this," or "which version just downloaded")
 * and creates an entity that your cache system can use to make smarter decisions about when to serve,
 * re-download, or purge a video segment. It also records when the segment was downloaded and reads any
 * custom version info appended via the URI fragment (e.g. `#version=3`).
 *
 * @param uri The actual HTTP URL that was requested (could be video segment or playlist),
 *            including possible version info after a `#`.
 * @return A [VideoCacheHeadersEntity] carrying the info needed to manage this cache entry.
 */
fun Headers.toVideoCacheHeadersEntity(uri: String): VideoCacheHeadersEntity {
    // This acts as a translator from the format network responses come in
    // to the internal format your cache prefers to use.
    val cacheControl = CacheControl.parse(this)
    // A missing or non-numeric Age header counts as 0, so max-age is used as sent.
    val age = this["Age"]?.toIntOrNull() ?: 0
    // OkHttp header lookup ignores case, so a server's "ETag" also matches here.
    val etag = this["Etag"]
    val date = this["Date"]

    // Example: "max-age=600" with "Age: 120" stores maxAgeSeconds 480. "seg.ts#version=3" stores
    // url "seg.ts" and version 3. Without a fragment, substringAfter returns the whole URI, which
    // doesn't parse, so version is null.
    return VideoCacheHeadersEntity(
        url = uri.substringBefore("#"),
        // Set when the server forbids serving this response from cache without revalidation.
        noCache = cacheControl.noCache || cacheControl.noStore || cacheControl.mustRevalidate,
        // Remaining freshness: the server's max-age minus the response's current "Age".
        maxAgeSeconds = cacheControl.maxAgeSeconds - age,
        // Marks when we saved this info so we can check freshness or clean up later.
        downloadTimestampMs = System.currentTimeMillis(),
        // Validators used later to tell whether the content has changed.
        etag = etag,
        date = date,
        // Extract version number from URI fragment (#version=N) if present
        version = uri.substringAfter("#version=").toIntOrNull()
    )
}

/**
 * Extension for [DefaultHttpDataSource.Factory] that registers a listener
 * to capture and persist cache-related HTTP headers from video segment requests.
 *
 * After each network request made through an [HttpDataSource] (e.g. a `.ts` segment), this method
 * collects the response headers into standard OkHttp [Headers] and saves them through the given
 * [VideoCacheRepository]. These headers later allow the app to:
 *
 * - Check if a segment is still fresh based on `Age` and `max-age`
 * - Know if content needs revalidation (via ETag or Date)
 *
 * @param repository The repository used to persist incoming headers.
 * @return The configured [DefaultHttpDataSource.Factory], so you can chain further configuration.
 */
fun DefaultHttpDataSource.Factory.configureMetadataProcessAndSaving(
    repository: VideoCacheRepository
): DefaultHttpDataSource.Factory =
    // This tells the player to run some code after each network call finishes.
    // So after it downloads a file, we check the returned headers (like how long it's valid) and
    // pass those to the repository to store them locally.
    setTransferListener(object : TransferListener {
        // These callbacks stay empty because only the end of a transfer is used, when the response
        // headers are available.
        override fun onTransferInitializing(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
        ) { }

        override fun onTransferStart(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
        ) { }

        override fun onBytesTransferred(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
            bytesTransferred: Int
        ) { }

        override fun onTransferEnd(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean
        ) {
            // Only network reads through an HttpDataSource carry response headers; cache reads and
            // other sources are skipped.
            if (isNetwork && source is HttpDataSource) {
                val mutableHeaders = Headers.Builder().apply {
                    // responseHeaders maps each name to a list of values. Each value is added on
                    // its own, so repeated headers such as several Cache-Control lines all reach
                    // CacheControl.parse.
                    source.responseHeaders.forEach { (k, v) ->
                        v.forEach { add(k, it) }
                    }
                }
                // The whole URI string is passed, fragment included, so the version can still be
                // read from it.
                processAndSaveMetadata(repository, dataSpec.uri.toString(), mutableHeaders.build())
            }
        }
    })

/**
 * Private helper that converts the given headers into a [VideoCacheHeadersEntity]
 * and hands it to the repository for storage.
 *
 * This function is called internally by [configureMetadataProcessAndSaving] after a
 * network transfer ends.
 *
 * @param repository The repository used to persist the header data.
 * @param uri The full URI.
 * @param headers The response headers associated with the video segment being fetched.
 */
private fun processAndSaveMetadata(repository: VideoCacheRepository, uri: String, headers: Headers) {
    repository.saveMetadataForUri(headers.toVideoCacheHeadersEntity(uri))
}
