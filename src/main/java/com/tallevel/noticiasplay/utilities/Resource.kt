/*
 * Wraps a loaded value with its state: Loading and Success carry data, and Error adds a message,
 * which defaults to the name of its ErrorType, plus that ErrorType.
 */
package com.tallevel.noticiasplay.utilities

sealed class Resource<T>(val data: T? = null, val message: String? = null) {

    class Loading<T>(data: T? = null, ) : Resource<T>(data)
    class Success<T>(data: T) : Resource<T>(data)
    class Error<T>(
        message: String = ErrorType.Unknown.name,
        data: T? = null,
        val errorType: ErrorType = ErrorType.Unknown,
    ) : Resource<T>(data, message) {

        enum class ErrorType {
            Http,
            Network,
            Parsing,
            Unknown
        }
    }
}
