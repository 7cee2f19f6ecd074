/*
 * Adapts the DAO to the repository interface: most calls pass straight through, while
 * updateMetadata turns OkHttp response headers into the values the DAO stores.
 */
package com.tallevel.grdroid.videocache

import okhttp3.CacheControl
import okhttp3.Headers

class VideoCacheRepositoryImpl(
    private val dao: VideoCacheHeadersDao
): VideoCacheRepository {

    override fun getMetadataForUri(uri: String): VideoCacheHeadersEntity? {
        return dao.getMetadata(uri)
    }

    override fun saveMetadataForUri(videoCacheHeadersEntity: VideoCacheHeadersEntity) {
        dao.saveMetadata(videoCacheHeadersEntity)
    }

    override fun deleteMetadata(url: String) {
        dao.deleteMetadata(url)
    }

    override fun incrementVersion(url: String): Int? = dao._internalIncrementVersion(url)

    override fun updateMetadata(
        url: String,
        headers: Headers,
        incrementVersion: Boolean
    ): Int? {
        val etag = headers["ETag"]
        val date = headers["Date"]

        val cacheControl = CacheControl.parse(headers)

        val ageSeconds = headers["Age"]?.toIntOrNull() ?: 0

        // Any one of no-cache, no-store or must-revalidate sets noCache, which makes isExpired
        // report true.
        val isNoCache = cacheControl.noCache || cacheControl.noStore || cacheControl.mustRevalidate

        // This is the freshness that remains: for example, max-age 3600 with Age 600 stores 3000.
        // OkHttp reports -1 when max-age is absent, so the stored value is then -1 minus the age.
        val maxAgeSeconds = cacheControl.maxAgeSeconds - ageSeconds

        return dao.updateMetadata(url, etag, isNoCache, maxAgeSeconds, System.currentTimeMillis(), date, incrementVersion)
    }
}
