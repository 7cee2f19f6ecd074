/*
 * Load state typed by both data and error: Loading holds progress instead of data, and Error
 * carries data with a typed error value.
 */
package com.tallevel.grdroid.utilerias

sealed class ResourceWithErrorType<T : Any?, E : Any?> {

    data class Success<T : Any?, E : Any?>(
        val data: T,
    ) : ResourceWithErrorType<T, E>()

    data class Loading<T : Any?, E : Any?>(
        val progress: Float = 0f,
    ) : ResourceWithErrorType<T, E>()

    data class Error<T : Any?, E : Any?>(val data: T, val error: E) : ResourceWithErrorType<T, E>()
}
