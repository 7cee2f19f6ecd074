/*
 * Two categories of error: Network and Transitory.
 */
package com.tallevel.content.core

enum class ErrorType {
    Network,
    Transitory
}
