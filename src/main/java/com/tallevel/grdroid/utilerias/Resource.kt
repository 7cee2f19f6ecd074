/*
 * Wraps a value with its load state: Success carries data, Loading optional partial data, and
 * Error a message, optional data and a category.
 */
package com.tallevel.grdroid.utilerias

sealed class Resource<T>(val data: T? = null, val message: String? = null) {

    class Success<T>(data: T) : Resource<T>(data)
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Error<T>(
        message: String? = null,
        data: T? = null,
        val errorType: ErrorType = ErrorType.Unknown,
    ) : Resource<T>(data, message) {
        enum class ErrorType {
            Http,
            Network,
            Parsing,
            Unknown,
        }
    }
}
