/*
 * Declares storage operations for per-URL video cache metadata, including an update built from
 * HTTP response headers.
 */
package com.tallevel.grdroid.videocache

import okhttp3.Headers

interface VideoCacheRepository {
    fun getMetadataForUri(uri: String): VideoCacheHeadersEntity?
    fun saveMetadataForUri(videoCacheHeadersEntity: VideoCacheHeadersEntity)
    fun deleteMetadata(url: String)

    fun incrementVersion(url: String): Int?
    fun updateMetadata(url: String, headers: Headers, incrementVersion: Boolean): Int?
}
