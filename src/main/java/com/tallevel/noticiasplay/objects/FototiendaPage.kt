package com.tallevel.noticiasplay.objects

/**
 * One page of photo-store results with its paging counters.
 */
class FototiendaPage {
    var lstElements: MutableList<Fototienda>? = null
    var totalElements: Int = 0
    var page: Int = 0
    var totalPages: Int = 0
}
