/*
 * Declares a thirty-second download timeout for the library package.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

const val DOWNLOAD_TIMEOUT_SECONDS = 30L
