/*
 * Carries the fields of one search request, including its page size and page number.
 */
package com.tallevel.noticiasplay.search.presentation

data class Search(
    val palabra: String,
    val seccionModuloActual: Int,
    val fuente: String,
    val producto: String,
    val pageSize: Int,
    val page: Int
)
