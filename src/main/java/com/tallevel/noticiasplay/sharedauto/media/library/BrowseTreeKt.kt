/*
 * Root media id for the browse tree and the search-supported extras key.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

const val GRAUTO_BROWSABLE_ROOT = "/"
const val MEDIA_SEARCH_SUPPORTED = "android.media.browse.SEARCH_SUPPORTED"
